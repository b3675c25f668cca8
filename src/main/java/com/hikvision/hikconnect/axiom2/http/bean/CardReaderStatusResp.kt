/*
 * Response holding a list of card reader entries, each wrapping one reader's status in an
 * OutputResp.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 刷新门禁卡状态
 */
class CardReaderStatusResp : BaseResponseStatusResp() {
    var CardReaderList: List<CardReaderListItem>? = null

    class CardReaderListItem {
        var CardReader: OutputResp? = null
    }
}
