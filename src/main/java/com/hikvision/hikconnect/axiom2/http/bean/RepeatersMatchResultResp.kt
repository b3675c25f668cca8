/*
 * Gson-mapped response carrying a repeater matching result as an operation result string and an
 * integer time, each null when absent.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class RepeatersMatchResultResp : BaseResponseStatusResp() {

    @SerializedName("RepeatersMatchResult")
    var repeatersMatchResult: RepeatersMatchResult? = null

    data class RepeatersMatchResult(
        var operRes: String? = null,
        var time: Int? = null
    )
}
