package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * How an area is armed or disarmed; value is the word the hub uses.
 */
enum class ArmWay(val value: String) {
    AWAY("away"),
    STAY("stay"),
    DISARM("disarm"),
    /** A subsystem whose arming has started but not yet finished. */
    ARMING("arming")
}
