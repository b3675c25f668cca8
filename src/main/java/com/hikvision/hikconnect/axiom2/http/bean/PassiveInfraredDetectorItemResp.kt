package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * sub:被动红外探测器组件
 *
 * @constructor Create empty Passive infrared detector item resp
 */
class PassiveInfraredDetectorItemResp : BaseResponseStatusResp() {
    /**
     * Gson fills this field from the capitalised JSON key; a missing key leaves it null.
     */
    @SerializedName("PassiveInfraredDetector")
    var passiveInfraredDetector: PassiveInfraredDetectorItem? = null
}
