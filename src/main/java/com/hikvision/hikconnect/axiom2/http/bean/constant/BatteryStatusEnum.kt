package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * State of the hub's own battery (BatteryStatus.status).
 */
enum class BatteryStatusEnum {
    normal,
    lowPower,
    notConnect
}
