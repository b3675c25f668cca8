/*
 * Status reply carrying a PanicButtonCap under the "PanicButtonCap" key, null when absent.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class PanicButtonCapResp : BaseResponseStatusResp() {

    @SerializedName("PanicButtonCap")
    var panicButtonCap: PanicButtonCap? = null

}
