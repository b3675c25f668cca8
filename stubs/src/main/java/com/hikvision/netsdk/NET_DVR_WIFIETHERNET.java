// Stand-in for the NET_DVR_WIFIETHERNET structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the Wi-Fi interface part of NET_DVR_WIFI_CFG: its MAC address.
package com.hikvision.netsdk;

public class NET_DVR_WIFIETHERNET extends NET_DVR_CONFIG {
    public byte[] byMACAddr = new byte[6];
}
