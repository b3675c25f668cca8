package com.hikvision.hikconnect.add.component.wificonfig.ap.activity

import com.hikvision.hikconnect.sdk.util.WifiInfoUtils
import com.hikvision.ys.pub.utils.WiFiUtils

class ApInputWifiInfoPresenter(view: ApInputWifiInfoContract.View) : ApInputWifiInfoContract.Presenter(view) {

    private var pending = false

    companion object {
        @JvmStatic
        fun getWifiSsid(): String? {
            return WiFiUtils.getCurrentSsid()
        }

        @JvmStatic
        fun getWifiPwd(ssid: String?): String {
            return WifiInfoUtils.getWifiPwd(ssid)
        }

        @JvmStatic
        fun saveWifiPwd(ssid: String, password: String) {
            WifiInfoUtils.saveWifiInfo(ssid, password)
        }
    }
}
