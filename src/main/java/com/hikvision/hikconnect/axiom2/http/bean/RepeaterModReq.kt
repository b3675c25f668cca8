/*
 * Gson request body that sends a repeater mode, in AsyncAddModeReq form, under the plural key
 * "RepeatersMode".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class RepeaterModReq {
    @SerializedName("RepeatersMode")
    var repeatersMode: AsyncAddModeReq? = null
}
