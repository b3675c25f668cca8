// Stands in for com.hikvision.wifi.configuration.BaseUtil of the vendor's one-step Wi-Fi
// configuration library (only partly in the tree, no registry serves it): reads the joined Wi-Fi's
// name and the broadcast address of its subnet.
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class BaseUtil {

    private BaseUtil() {
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Name of the joined Wi-Fi without quotes, or "" when none is joined. */
    public static String getWifiSSID(Context context) {
        WifiManager wm = wifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Broadcast address of the joined Wi-Fi's subnet (address | ~netmask), dotted. */
    public static String getMaskIpAddress(Context context) {
        WifiManager wm = wifiManager(context);
        DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
        if (dhcp == null) {
            return "255.255.255.255";
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        return (broadcast & 0xff) + "." + (broadcast >> 8 & 0xff) + "." + (broadcast >> 16 & 0xff) + "." + (broadcast >>> 24 & 0xff);
    }
}
