/*
 * Wraps a status response whose WirelessGlassBreakDetector JSON key holds one glass-break
 * detector's settings.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class WirelessGlassBreakItemResp : BaseResponseStatusResp(){
    @SerializedName("WirelessGlassBreakDetector")
    var wirelessGlassBreak: WirelessGlassBreakItem? = null
}
