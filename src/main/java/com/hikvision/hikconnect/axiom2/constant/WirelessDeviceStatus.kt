package com.hikvision.hikconnect.axiom2.constant

/**
 * Switch state of an output (relay) as the hub reports it.
 */
enum class WirelessDeviceStatus(val status: String) {
    ON("on"),
    OFF("off")
}
