/*
 * Data wrapper holding one optional UserRemoteCtrl under remoteCtrl.
 */
package com.hikvision.hikconnect.axiom2.http.bean

data class UserRemoteCtrlInfo(
    var remoteCtrl: UserRemoteCtrl? = null
)
