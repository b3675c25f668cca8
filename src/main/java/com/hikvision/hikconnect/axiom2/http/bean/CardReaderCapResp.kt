/*
 * Response describing what can be set when adding a card reader, read from the JSON key
 * CardReaderCap. The nested type mixes ranges, option lists and flags.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * 配件添加能力
 */
class CardReaderCapResp : BaseResponseStatusResp() {
    @SerializedName("CardReaderCap")
    var cardReaderCap: CardReaderCap? = null

    class CardReaderCap {
        var name: RangeResp? = null
        var seq: RangeResp? = null
        var id: RangeResp? = null
        var subSystemNo: RangeResp? = null
        var subSystem: RangeResp? = null
        var checkTime: RangeResp? = null
        /**
         * related and buzzerEnabled are plain strings here, while CardReaderInfo holds them as
         * Boolean values.
         */
        var related: String? = null
        var method: OptionListResp? = null
        var heartBeatInterval: OptionNumberListResp? = null
        var isSupportSignalTest: Boolean? = null
        var LEDEnabled: OptionBooleanListResp? = null
        var buzzerEnabled: String? = null
        var isSupportFindMe: Boolean? = null
    }
}
