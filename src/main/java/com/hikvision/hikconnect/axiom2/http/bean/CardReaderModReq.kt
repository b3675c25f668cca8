/*
 * Wraps the card reader add settings so that Gson writes them under CardReaderMode.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 门禁卡 - 配置
 */
class CardReaderModReq {
    @com.google.gson.annotations.SerializedName("CardReaderMode")
    var cardReaderMode: AsyncAddModeReq? = null
}
