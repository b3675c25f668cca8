package com.hikvision.hikconnect.add.component.wificonfig.ap.http;

/** Answer of a device hotspot to PUT /PreNetwork/WifiConfig: statusCode 1 means accepted. */
public class ApWifiConfigResp {
    public int statusCode;
    public int errorCode;
}
