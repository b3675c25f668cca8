/*
 * Presenter for the Wi-Fi entry screen that reads the phone's current SSID and stores or recalls a
 * password per SSID through WifiInfoUtils. isPending is a plain flag that callers set and read.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.activity

import com.hikvision.hikconnect.sdk.util.WifiInfoUtils
import com.hikvision.ys.pub.utils.WiFiUtils

class ApInputWifiInfoPresenter(view: ApInputWifiInfoContract.View) : ApInputWifiInfoContract.Presenter(view) {

    var isPending = false

    fun getWifiSsid(): String? {
        return WiFiUtils.getCurrentSsid()
    }

    fun getWifiPwd(ssid: String?): String {
        return WifiInfoUtils.getWifiInfo(ssid)
    }

    fun saveWifiPwd(ssid: String, password: String) {
        WifiInfoUtils.saveWifiInfo(ssid, password)
    }
}
