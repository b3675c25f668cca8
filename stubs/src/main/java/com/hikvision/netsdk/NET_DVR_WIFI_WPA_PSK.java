// Stand-in for the NET_DVR_WIFI_WPA_PSK structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the WPA key part of NET_DVR_WIFI_CFG.
package com.hikvision.netsdk;

public class NET_DVR_WIFI_WPA_PSK extends NET_DVR_CONFIG {
    public byte[] sKeyInfo = new byte[64];
    public int dwKeyLength;
}
