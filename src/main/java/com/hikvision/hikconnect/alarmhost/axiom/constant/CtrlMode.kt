package com.hikvision.hikconnect.alarmhost.axiom.constant

/**
 * Enrolment mode of a card reader or keyfob receiver; the hub takes the constant's name.
 */
enum class CtrlMode {
    enter,
    exit
}
