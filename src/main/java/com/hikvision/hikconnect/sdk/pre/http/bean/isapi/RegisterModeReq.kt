/*
 * Gson request body that sends one RegisterMode object under the JSON key RegisterMode, with each
 * of its values set on its nullable fields.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class RegisterModeReq {
    @SerializedName(value = "RegisterMode")
    var registerMode: RegisterMode? = null

    class RegisterMode() {
        var exDevType: String? = null
        var mode: String? = null
        var wirelessRecvAddress: Int? = null
    }
}
