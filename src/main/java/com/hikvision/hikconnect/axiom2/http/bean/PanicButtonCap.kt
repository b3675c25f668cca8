/*
 * Detector capability extended with a per-type list read from "PanicButtonTypeList".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class PanicButtonCap : BaseDetectorCap() {

    @SerializedName("PanicButtonTypeList")
    var panicButtonTypeList: List<PanicButtonTypeCap>? = null

}
