/*
 * Builds a card configuration request by adding a Card object to the fields inherited from
 * RelateDeviceInfo.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RelateDeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo

class ConfigCardReq : RelateDeviceInfo() {

    var Card: CardInfo? = null

    companion object {
        private const val serialVersionUID = -1449939736246132508L
    }
}
