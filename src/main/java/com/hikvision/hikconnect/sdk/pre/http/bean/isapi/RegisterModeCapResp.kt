/*
 * Gson data holder for a capability reply: the JSON object under the key RegisterModeCap is read
 * into a nested class whose nullable fields each hold an option list, and any key that is absent
 * stays null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp

import com.google.gson.annotations.SerializedName

class RegisterModeCapResp : BaseResponseStatusResp() {

    @SerializedName(value = "RegisterModeCap")
    var registerModeCap: RegisterModeCap? = null

    class RegisterModeCap {
        var detetorRecvAddress: OptionNumberListResp? = null
        var exDevType: OptionListResp? = null
        var mode: OptionListResp? = null
        var wirelessOutputRecvAddress: OptionNumberListResp? = null
        var wirelessRepeaterRecvAddress: OptionNumberListResp? = null
        var wirelessSirenRecvAddress: OptionNumberListResp? = null
    }
}
