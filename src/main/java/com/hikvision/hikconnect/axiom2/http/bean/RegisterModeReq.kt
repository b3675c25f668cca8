/*
 * Gson request body that sends a registration mode, external device type and wireless receiver
 * address under the key "RegisterMode".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class RegisterModeReq {
    class RegisterMode {
        var mode: String? = null
        var exDevType: String? = null
        var wirelessRecvAddress: Int? = null
    }

    @SerializedName("RegisterMode")
    var registerMode: RegisterMode? = null
}
