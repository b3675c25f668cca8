package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class IndoorDualTechnologyDetectorItemResp : BaseResponseStatusResp() {
    @SerializedName("IndoorDualTechnologyDetector")
    var indoorDualTechnologyDetector: IndoorDualTechnologyDetectorItem? = null
}
