package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

class ConfigCardReq : RelateDeviceInfo() {

    var Card: CardInfo? = null

    companion object {
        /**
         * This fixed value keeps serialized forms compatible.
         */
        private const val serialVersionUID = -1449939736246132508L
    }
}
