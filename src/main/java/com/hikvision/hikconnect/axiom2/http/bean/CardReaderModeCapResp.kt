/*
 * Response carrying the card reader add-mode capabilities, read from the JSON key CardReaderMode.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 获取配置
 */
class CardReaderModeCapResp : BaseResponseStatusResp() {
    @com.google.gson.annotations.SerializedName("CardReaderMode")
    var cardReaderMode: AsyncAddModeCap? = null
}
