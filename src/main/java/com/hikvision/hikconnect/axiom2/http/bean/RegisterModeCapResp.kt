/*
 * Gson response under "RegisterModeCap" listing the registration modes and external device types
 * as option lists. It also gives, for detectors, repeaters, sirens and outputs, the receiver
 * addresses they may use. These names match the fields of RegisterModeReq.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class RegisterModeCapResp:BaseResponseStatusResp() {
    class RegisterModeCap {
        var mode: OptionListResp? = null
        var exDevType: OptionListResp? = null
        /**
         * The field name is spelled detetor, and Gson only fills it from the JSON key with that
         * exact spelling.
         */
        var detetorRecvAddress: OptionNumberListResp? = null
        var wirelessRepeaterRecvAddress: OptionNumberListResp? = null
        var wirelessSirenRecvAddress: OptionNumberListResp? = null
        var wirelessOutputRecvAddress: OptionNumberListResp? = null
    }

    @SerializedName("RegisterModeCap")
    var registerModeCap: RegisterModeCap? = null
}
