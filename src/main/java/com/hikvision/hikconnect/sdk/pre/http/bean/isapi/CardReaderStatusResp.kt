/*
 * Parses card reader status as a list whose items each wrap an OutputResp under CardReader.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.OutputResp

class CardReaderStatusResp : BaseResponseStatusResp() {

    var CardReaderList: List<CardReaderListItem>? = null

    class CardReaderListItem {

        var CardReader: OutputResp? = null

    }

}
