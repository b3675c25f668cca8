/*
 * Status response whose GlassBreakDetector JSON object is parsed into a GlassBreakDetectorItem,
 * left null when absent.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class GlassBreakDetectorItemResp : BaseResponseStatusResp() {
    @SerializedName("GlassBreakDetector")
    var glassBreakDetector: GlassBreakDetectorItem? = null
}
