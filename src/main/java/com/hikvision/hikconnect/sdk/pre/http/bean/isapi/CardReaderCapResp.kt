/*
 * Parses a card reader capability reply whose CardReaderCap object gives a range or option list
 * for each reader setting.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp

import com.google.gson.annotations.SerializedName

class CardReaderCapResp : BaseResponseStatusResp() {

    @SerializedName("CardReaderCap")
    var cardReaderCap: CardReaderCap? = null

    class CardReaderCap {

        var id: RangeResp? = null
        var seq: RangeResp? = null
        var name: RangeResp? = null
        var method: OptionListResp? = null
        var checkTime: RangeResp? = null
        /**
         * This is typed as String here, while CardReaderInfo reads the same key as Boolean.
         */
        var buzzerEnabled: String? = null
        var related: String? = null
        var subSystemNo: RangeResp? = null
        var subSystem: RangeResp? = null
    }
}
