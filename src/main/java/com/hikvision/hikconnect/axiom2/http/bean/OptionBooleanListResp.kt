/*
 * Gson model holding the boolean option list read from the "@opt" key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OptionBooleanListResp : Serializable {

    @SerializedName("@opt")
    var opt: List<Boolean>? = null
}
