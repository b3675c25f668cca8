/*
 * Request body carrying one siren operation string, nested under the JSON key "SirenCtrl".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class TestSirenCtrlReq {

    @SerializedName("SirenCtrl")
    var sirenCtrl: SirenCtrl? = null

    class SirenCtrl {
        var operation: String? = null
    }
}
