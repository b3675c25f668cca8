/*
 * Wraps a status response whose wirelessGlassBreakDetectorCap JSON key carries the glass-break
 * capability object.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class WirelessGlassBreakCapResp : BaseResponseStatusResp(){
    @SerializedName("wirelessGlassBreakDetectorCap")
    var wirelessGlassCap: WirelessGlassBreakCap? = null
}
