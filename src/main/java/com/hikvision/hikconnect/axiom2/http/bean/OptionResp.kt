package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * A capability given as one comma-separated string of the accepted values.
 */
class OptionResp {
    @SerializedName("@opt")
    var opt: String? = null
}
