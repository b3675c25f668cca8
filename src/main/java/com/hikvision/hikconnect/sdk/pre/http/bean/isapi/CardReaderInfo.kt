/*
 * Wraps one card reader's configuration under a CardReader key and serves as the element type of
 * AllCardReaderResp.List.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class CardReaderInfo {

    @SerializedName("CardReader")
    var cardReader: CardReader? = null

    class CardReader {
        var buzzerEnabled: Boolean? = null
        var checkTime: Int? = null
        var name: String? = null
        var id: Int? = null
        var seq: String? = null
        var related: Boolean? = null
        /**
         * Because this is a list, one reader can carry several subsystem values.
         */
        var subSystem: List<Int>? = null
    }
}
