/*
 * Status response whose GlassBreakDetectorCap JSON object is parsed into the capability bean.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class GlassBreakDetectorCapResp : BaseResponseStatusResp() {
    @SerializedName("GlassBreakDetectorCap")
    var glassBreakDetectorCap: GlassBreakDetectorCap? = null
}
