package com.hikvision.ys.pub.utils

/**
 * Keeps the router Wi-Fi (name and password) the user entered for the device, for the screens that
 * follow in the access-point setup.
 */
object ApConfigDataCacheUtil {

    class WifiInfo(val ssid: String, val password: String)

    private var wifiInfo = WifiInfo("", "")

    @JvmStatic
    fun saveWifiInfo(ssid: String?, password: String?) {
        wifiInfo = WifiInfo(ssid ?: "", password ?: "")
    }

    /** The router Wi-Fi last saved. */
    @JvmStatic
    fun getWifiInfo(): WifiInfo = wifiInfo

    /** The Wi-Fi the device is to join: the router Wi-Fi last saved. */
    @JvmStatic
    fun getTargetWifiInfo(): WifiInfo = wifiInfo
}
