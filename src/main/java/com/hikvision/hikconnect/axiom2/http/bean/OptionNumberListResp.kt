package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * A capability given as the list of numbers the hub accepts.
 */
class OptionNumberListResp {
    @SerializedName("@opt")
    var opt: List<Int>? = null
}
