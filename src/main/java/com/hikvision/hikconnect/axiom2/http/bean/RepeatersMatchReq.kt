/*
 * Request body wrapping one operation string under the JSON key "RepeatersMatch".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class RepeatersMatchReq {

    @SerializedName("RepeatersMatch")
    var repeatersMatch: RepeatersMatch? = null

    data class RepeatersMatch(var operation: String? = null)
}
