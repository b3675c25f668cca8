/*
 * Holds an address, port, account name and password, each with a default.
 */
package com.hikvision.hikconnect.thermometry.entity

data class NetworkInfo(
    var ipAddress: String = "",
    var port: Int = 8000,
    var admin: String = "admin",
    var password: String = ""
)
