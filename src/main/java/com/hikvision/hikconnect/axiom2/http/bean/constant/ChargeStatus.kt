package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Battery state a peripheral reports when it gives no percentage (charge).
 */
enum class ChargeStatus {
    normal,
    lowPower
}
