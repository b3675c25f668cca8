package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Enter or leave the hub's register (enrolment) mode (RegisterMode.mode).
 */
enum class RegisterModeEnum {
    enter,
    exit
}
