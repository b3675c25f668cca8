/*
 * Gson request body that sends the remote control mode under "RemoteCtrlMode" as an
 * AsyncAddModeReq.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class RemoteCtrlModReq {
    @com.google.gson.annotations.SerializedName("RemoteCtrlMode")
    var remoteCtrlMode: AsyncAddModeReq? = null
}
