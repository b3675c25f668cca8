/*
 * Gson response reading the repeater mode capability from the plural key "RepeatersModeCap" as an
 * AsyncAddModeCap.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class RepeaterModCapResp : BaseResponseStatusResp() {
    @SerializedName("RepeatersModeCap")
    var repeatersModeCap: AsyncAddModeCap? = null
}
