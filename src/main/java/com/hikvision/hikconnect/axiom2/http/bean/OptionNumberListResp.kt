package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A capability given as the list of numbers the hub accepts.
 */
class OptionNumberListResp : Serializable {
    @SerializedName("@opt")
    var opt: List<Int>? = null
}
