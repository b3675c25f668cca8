package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A capability given as one comma-separated string of the accepted values.
 */
class OptionResp : Serializable {
    @SerializedName("@opt")
    var opt: String? = null
}
