package com.hikvision.hikconnect.axiom2.constant

/**
 * Enter or leave the hub's listening mode for adding peripherals.
 */
enum class CtrlMode {
    enter,
    exit
}
