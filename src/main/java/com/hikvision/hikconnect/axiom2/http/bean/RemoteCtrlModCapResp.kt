/*
 * Gson response that reads the remote control mode capability from "RemoteCtrlModeCap", reusing
 * the AsyncAddModeCap shape.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class RemoteCtrlModCapResp:BaseResponseStatusResp() {
    @com.google.gson.annotations.SerializedName("RemoteCtrlModeCap")
    var remoteCtrlModeCap: AsyncAddModeCap? = null
}
