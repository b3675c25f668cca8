package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Whether the hub's fault check before arming is done (ArmFault.status).
 */
enum class ArmFaultStatusEnum {
    checking,
    checked
}
