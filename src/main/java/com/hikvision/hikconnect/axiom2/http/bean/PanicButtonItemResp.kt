package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * sub:紧急按钮组件
 *
 * @constructor Create empty Panic button item resp
 */
class PanicButtonItemResp : BaseResponseStatusResp() {
    /**
     * The JSON key starts with a capital letter, so Gson needs this name to fill the field.
     */
    @SerializedName("PanicButton")
    var panicButton: PanicButtonItem? = null
}
