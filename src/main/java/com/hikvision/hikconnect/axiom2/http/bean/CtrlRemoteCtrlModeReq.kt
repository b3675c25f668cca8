/*
 * Request body for setting a remote-control mode, wrapped in one nested object.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * 功    能: Axiom2 布防/撤防编码器设置 - Request Body
 */
class CtrlRemoteCtrlModeReq() {
    /**
     * Gson writes this field under the capitalised key RemoteCtrlMode.
     */
    @SerializedName("RemoteCtrlMode")
    var remoteCtrlMode: RemoteCtrlMode? = null

    class RemoteCtrlMode{
        var keypadAddress:Int? = null
        /**  参考 Axiom2RemoteMode */
        var mode:String? = null
        var wirelessRecvAddress:Int?=null
    }
}
