/*
 * Pairs a device id with a notice flag that defaults to true.
 */
package com.hikvision.hikconnect.axiom2.main.model

data class DeviceNetworkNotice(
        val deviceId: String,
        val noticed: Boolean = true
)
