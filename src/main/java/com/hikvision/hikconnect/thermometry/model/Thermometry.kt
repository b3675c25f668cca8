/*
 * Holds a name, a site name and a device type as plain strings.
 */
package com.hikvision.hikconnect.thermometry.model

data class Thermometry(
    var name: String,
    var siteName: String,
    var deviceType: String
)
