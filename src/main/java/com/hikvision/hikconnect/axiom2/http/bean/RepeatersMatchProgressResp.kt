/*
 * Gson-mapped response describing a repeater matching run: overall status and remaining time, plus
 * match entries that each carry their own status and a device list; absent JSON keys leave fields
 * null.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class RepeatersMatchProgressResp: BaseResponseStatusResp() {

    @SerializedName("RepeatersMatchProgress")
    var repeatersMatchProgress: RepeatersMatchProgress? = null

    data class RepeatersMatchProgress(
        var status: String? = null,
        var remainingTime: Int? = null,
        @SerializedName("MatchList")
        var matchList: List<MatchInfo>? = null
    )

    data class MatchInfo(
        var id: Int? = null,
        @SerializedName("List")
        var extDevList: List<ExtDevInfo>? = null,
        var status: String? = null
    )

    data class ExtDevInfo(
        var id: Int? = null,
        var type: String? = null,
        var name: String? = null,
        var model: String? = null
    )
}
