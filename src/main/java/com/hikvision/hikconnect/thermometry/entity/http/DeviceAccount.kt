/*
 * Holds one device's login account and password, as listed inside HCAccountInfo.
 */
package com.hikvision.hikconnect.thermometry.entity.http

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor

@NoArgConstructor
data class DeviceAccount(
    var account: String,
    var deviceSerial: String,
    var password: String
)
