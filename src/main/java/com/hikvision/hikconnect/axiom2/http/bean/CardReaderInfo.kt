/*
 * Response holding one card reader's configuration under the JSON key CardReader.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * 门禁卡 - 配置
 */
class CardReaderInfo : BaseResponseStatusResp() {

    @SerializedName("CardReader")
    var cardReader: CardReader? = null

    class CardReader {
        var name: String? = null
        var seq: String? = null
        var heartBeatInterval: Int? = null
        /**
         * This is a list of numbers, while CardReaderCapResp describes subSystem with a single
         * range.
         */
        var subSystem: List<Int>? = null
        var checkTime: Int? = null
        var related: Boolean? = null
        var LEDEnabled: Boolean? = null
        var buzzerEnabled: Boolean? = null
        var id: Int? = null
        var supportLinkageSubSystemList: List<Int>? = null

        var status: String? = null
    }
}
