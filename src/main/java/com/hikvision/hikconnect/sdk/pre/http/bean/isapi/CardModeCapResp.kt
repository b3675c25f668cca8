/*
 * Parses a card mode capability reply whose CardMode object lists keypad address and mode options.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp

import com.google.gson.annotations.SerializedName

class CardModeCapResp : BaseResponseStatusResp() {

    /**
     * The explicit name is needed because the JSON key is capitalised.
     */
    @SerializedName("CardMode")
    var cardMode: CardMode? = null

    class CardMode {

        var keypadAddress: OptionNumberListResp? = null
        var mode: OptionListResp? = null
    }
}
