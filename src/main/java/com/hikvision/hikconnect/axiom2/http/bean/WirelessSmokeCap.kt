/*
 * Extends the base detector capabilities with the selectable smoke types under SmokeTypeList.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class WirelessSmokeCap : BaseDetectorCap() {
    @SerializedName("SmokeTypeList")
    var smokeTypeList: List<SmokeTypeCap>? = null
}
