/*
 * Holds the Boolean choices given in the JSON "@opt" array.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OptionBooleanListResp : Serializable {
    @SerializedName("@opt")
    public var opt: List<Boolean>? = null
}
