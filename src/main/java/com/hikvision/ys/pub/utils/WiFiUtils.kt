package com.hikvision.ys.pub.utils

import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import com.hikvision.ys.pub.wifi.WifiConnectManager
import com.hikvision.ys.ApplicationUtils

/** Reads the phone's Wi-Fi state. */
object WiFiUtils {

    private fun wifiManager(context: Context): WifiManager? =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

    /** The name of the joined Wi-Fi without quotes, or null when none is joined. */
    @JvmStatic
    fun getConnectedWifi(context: Context): String? {
        val info = wifiManager(context)?.connectionInfo ?: return null
        val ssid = info.ssid ?: return null
        if (ssid.isEmpty() || ssid == "<unknown ssid>" || info.networkId == -1) {
            return null
        }
        return ssid.removePrefix("\"").removeSuffix("\"")
    }

    @JvmStatic
    fun getCurrentSsid(): String? = getConnectedWifi(ApplicationUtils.getApplication())

    /** True when the joined Wi-Fi runs on the 5 GHz band. */
    @JvmStatic
    fun is5GWifi(context: Context): Boolean {
        val frequency = wifiManager(context)?.connectionInfo?.frequency ?: return false
        return frequency in 4900..5900
    }

    /** Wi-Fi names can only be read with location on (Android 8.1 and later). */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /** Turns Wi-Fi on before the phone joins a device hotspot. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun prepareWifi(context: Context) {
        val wm = wifiManager(context) ?: return
        if (!wm.isWifiEnabled) {
            wm.isWifiEnabled = true
        }
    }

    /** Forgets the device hotspots ("HAP_", "softap_", ...) the setup added. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun releaseWifi(context: Context) {
        val wm = wifiManager(context) ?: return
        WifiConnectManager.addedNetworks().forEach { wm.removeNetwork(it) }
        WifiConnectManager.clearAdded()
    }
}
