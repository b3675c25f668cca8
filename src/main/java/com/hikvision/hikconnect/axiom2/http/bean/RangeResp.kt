package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A capability given as a range: the least and the greatest value (or length) the hub accepts.
 */
class RangeResp : Serializable {
    @SerializedName("@min")
    var min: Int? = null

    @SerializedName("@max")
    var max: Int? = null
}
