package com.hikvision.ys.pub.wifi

import com.hikvision.ys.pub.utils.WiFiUtils

/** Checks which Wi-Fi the phone has joined. */
object WifiBizUtil {

    /** True when the joined Wi-Fi is named exactly name. */
    @JvmStatic
    fun isCurrentWifi(name: String?): Boolean {
        val current = WiFiUtils.getCurrentSsid() ?: return false
        return current == name
    }

    @JvmStatic
    fun isConnectedToWifi(name: String?): Boolean = isCurrentWifi(name)
}
