/*
 * Status response that parses the IndoorDualTechnologyDetectorCap JSON object into its capability
 * bean, left null when the key is absent.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class IndoorDualTechnologyDetectorCapResp : BaseResponseStatusResp() {
    @SerializedName("IndoorDualTechnologyDetectorCap")
    var indoorDualTechnologyDetectorCap: IndoorDualTechnologyDetectorCap? = null
}
