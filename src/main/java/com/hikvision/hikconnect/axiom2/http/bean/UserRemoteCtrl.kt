/*
 * Data holder pairing a remote control's id with its name.
 */
package com.hikvision.hikconnect.axiom2.http.bean

data class UserRemoteCtrl(
    var id: Int? = null,
    var name: String? = null
)
