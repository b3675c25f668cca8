/*
 * Wraps a card reader list read from the key "List"; it stays null when the key is absent.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class AllCardReaderResp: BaseResponseStatusResp() {
    @com.google.gson.annotations.SerializedName("List")
    var list: MutableList<CardReaderInfo>? = null
}
