package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * detection response
 * Type=object
 */
class DetectionResp : BaseResponseStatusResp() {

    /**
     * Result
     * Type=object
     */
    @SerializedName("Result")
    var result: DetectionResult? = null
}
