/*
 * Request body that places a remote control mode, keypad address and wireless receiver address
 * under the RemoteCtrlMode key.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class CtrlRemoteCtrlModeReq {
    @SerializedName("RemoteCtrlMode")
    var remoteCtrlMode: RemoteCtrlMode? = null

    class RemoteCtrlMode {
        var mode: String? = null
        var keypadAddress: Int? = null
        var wirelessRecvAddress: Int? = null
    }
}
