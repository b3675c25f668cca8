/*
 * Wraps a siren test request's operation string under the SirenCtrl key.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class TestSirenCtrlReq {
    @SerializedName("SirenCtrl")
    var sirenCtrl: SirenCtrl? = null

    class SirenCtrl {
        var operation: String? = null
    }
}
