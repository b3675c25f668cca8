package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * 功    能: Axiom2 控制编码器工作模式 - Request Body
 */
class CtrlCardModeReq {
    /**
     * Wire key is "CardMode", capitalized, unlike the property name.
     */
    @SerializedName("CardMode")
    var cardMode:CardMode? = null
    class CardMode{
        /**
         * Null values are left out of the body by Gson's default settings.
         */
        var keypadAddress:Int? = null
        /**  参考 Axiom2KeypadCardCodeMode */
        var mode:String? = null
    }
}
