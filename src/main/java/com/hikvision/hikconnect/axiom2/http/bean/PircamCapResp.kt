/*
 * Gson response body that delivers the pircam capability object from the "PircamCap" JSON key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class PircamCapResp:BaseResponseStatusResp() {
    @SerializedName("PircamCap")
    var pircamCap: PircamCap? = null
}
