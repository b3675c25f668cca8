/*
 * Status response bean that also carries a Result object, read from JSON key Result, holding
 * detectionTime and operRes.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class FindMeResp : BaseResponseStatusResp() {
    @SerializedName("Result")
    var result: Result? = null

    class Result {
        var detectionTime: Int? = null
        var operRes: String? = null
    }
}
