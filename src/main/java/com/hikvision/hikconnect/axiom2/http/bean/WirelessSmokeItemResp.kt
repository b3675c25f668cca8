/*
 * Wraps a status response whose WirelessSmokeDetector JSON key holds one smoke detector's
 * settings.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class WirelessSmokeItemResp : BaseResponseStatusResp(){
    @SerializedName("WirelessSmokeDetector")
    var wirelessSmoke: WirelessSmokeItem? = null
}
