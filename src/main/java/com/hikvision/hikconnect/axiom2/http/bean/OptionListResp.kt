package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A capability given as the list of words the hub accepts.
 */
class OptionListResp : Serializable {
    @SerializedName("@opt")
    var opt: List<String>? = null
}
