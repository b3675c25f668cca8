/*
 * Response whose "WaterLeakDetector" JSON object Gson parses into a WaterLeakItem.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class WaterLeakItemResp : BaseResponseStatusResp() {

    @SerializedName("WaterLeakDetector")
    var waterLeakItem : WaterLeakItem? = null
}
