/*
 * Wraps the card add settings so that Gson writes them under the key CardMode.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 门禁卡 - 配置
 */
class CardModReq {
    @com.google.gson.annotations.SerializedName("CardMode")
    var cardMode: AsyncAddModeReq? = null
}
