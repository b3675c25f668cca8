/*
 * Joins the phone to a Wi-Fi by adding a network configuration through the platform Wi-Fi manager,
 * enabling it and asking it to reconnect. The outcome goes to an optional listener. The ids of the
 * added networks are kept so they can be removed later.
 */
package com.hikvision.ys.pub.wifi

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

/** Makes the phone join a Wi-Fi (a device hotspot or the router again). */
@Suppress("DEPRECATION")
object WifiConnectManager {

    /**
     * Failure codes passed to onConnectResult; 0 means success.
     */
    const val ERROR_NO_WIFI = 1
    const val ERROR_ADD_NETWORK = 2
    const val ERROR_ENABLE_NETWORK = 3

    private val added = mutableListOf<Int>()

    /**
     * Returns a copy, so callers can go on using it after clearAdded runs.
     */
    fun addedNetworks(): List<Int> = added.toList()

    fun clearAdded() = added.clear()

    @JvmStatic
    @JvmOverloads
    fun connectWifi(context: Context, ssid: String, password: String?, listener: WifiConnectorBizListener? = null) {
        listener?.onConnectStart()
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wm == null) {
            listener?.onConnectResult(false, ERROR_NO_WIFI)
            return
        }
        if (!wm.isWifiEnabled) {
            wm.isWifiEnabled = true
        }
        val config = WifiConfiguration()
        // The platform expects the SSID and the passphrase in double quotes; for example, MyNet
        // becomes "MyNet".
        config.SSID = "\"" + ssid + "\""
        // A null or empty password sets up an open network with no key management.
        if (password.isNullOrEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        } else {
            config.preSharedKey = "\"" + password + "\""
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        }
        val id = wm.addNetwork(config)
        // addNetwork returns -1 when the network could not be added.
        if (id == -1) {
            listener?.onConnectResult(false, ERROR_ADD_NETWORK)
            return
        }
        // An id is recorded only once it is added, so it is kept even if enabling it then fails.
        added.add(id)
        val enabled = wm.enableNetwork(id, true)
        wm.reconnect()
        listener?.onConnectResult(enabled, if (enabled) 0 else ERROR_ENABLE_NETWORK)
    }

}
