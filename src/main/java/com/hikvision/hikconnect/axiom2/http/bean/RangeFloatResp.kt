package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * A capability given as a range of decimal values.
 */
class RangeFloatResp {
    @SerializedName("@min")
    var min: Float? = null

    @SerializedName("@max")
    var max: Float? = null
}
