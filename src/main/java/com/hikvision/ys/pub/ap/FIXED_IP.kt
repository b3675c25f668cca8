package com.hikvision.ys.pub.ap

import android.content.Context
import android.net.wifi.WifiManager
import com.hikvision.ys.ApplicationUtils
import java.io.Serializable

/**
 * Where a device answers on its own access point. The address is the one the device hands out as
 * gateway of its hotspot (read from the Wi-Fi the phone has joined), tried on the ports of the kind.
 */
enum class FIXED_IP(private vararg val ports: Int) {
    /** HC wireless cameras: ISAPI over HTTP. */
    WIRELESS_IPC_HC(80),
    /** YS wireless cameras: the device SDK port. */
    WIRELESS_IPC_YS(8000);

    val ipPorts: List<IP_PORT>
        get() {
            val ip = hotspotGateway() ?: return emptyList()
            return ports.map { IP_PORT(ip, it) }
        }

    class IP_PORT(val ip: String, val port: Int) : Serializable

    companion object {
        private fun hotspotGateway(): String? {
            val wifiManager = ApplicationUtils.getApplication().applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return null
            val gateway = wifiManager.dhcpInfo?.gateway ?: 0
            if (gateway == 0) {
                return null
            }
            return "${gateway and 0xff}.${gateway shr 8 and 0xff}.${gateway shr 16 and 0xff}.${gateway shr 24 and 0xff}"
        }
    }
}
