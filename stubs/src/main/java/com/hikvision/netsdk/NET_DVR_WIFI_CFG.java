// Stand-in for the NET_DVR_WIFI_CFG structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the device's Wi-Fi config (get 307, set 306): network name, mode, security and key.
package com.hikvision.netsdk;

public class NET_DVR_WIFI_CFG extends NET_DVR_CONFIG {
    public NET_DVR_WIFIETHERNET struEtherNet = new NET_DVR_WIFIETHERNET();
    public byte[] sEssid = new byte[32];
    public int dwMode;
    public int dwSecurity;
    public NET_DVR_WIFI_WPA_PSK wpa_psk = new NET_DVR_WIFI_WPA_PSK();
}
