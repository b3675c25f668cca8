/*
 * Parses a card reader list reply whose JSON key is literally List.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

class AllCardReaderResp : BaseResponseStatusResp() {

    var List:List<CardReaderInfo>? = null
}
