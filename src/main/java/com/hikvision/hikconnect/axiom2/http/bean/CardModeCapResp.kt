/*
 * Response carrying the card mode capability under the JSON key CardMode. The nested type offers
 * only the mode and keypad address options.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * 获取配置
 */
class CardModeCapResp : BaseResponseStatusResp() {
    @SerializedName("CardMode")
    var cardMode: CardMode? = null

    class CardMode {
        var mode: OptionListResp? = null
        var keypadAddress: OptionNumberListResp? = null
    }
}
