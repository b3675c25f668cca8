package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * detection cap
 * Type=object
 */
class DetectionCapResp : BaseResponseStatusResp() {

    /**
     * DetectionCap
     * Type=object
     */
    @SerializedName("DetectionCap")
    var detectionCap: DetectionCap? = null
}
