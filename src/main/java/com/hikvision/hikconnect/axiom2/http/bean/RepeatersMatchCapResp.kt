/*
 * Gson response that reads the repeater match capability from the JSON key "RepeatersMatchCap".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class RepeatersMatchCapResp:BaseResponseStatusResp() {
    @SerializedName("RepeatersMatchCap")
    var repeatersMatchCap: RepeatersMatchCap? = null
}
