/*
 * Wraps a status response whose WirelessSmokeDetectorCap JSON key carries the smoke detector
 * capabilities.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class WirelessSmokeCapResp : BaseResponseStatusResp(){
    @SerializedName("WirelessSmokeDetectorCap")
    var wirelessSmokeCap: WirelessSmokeCap? = null
}
