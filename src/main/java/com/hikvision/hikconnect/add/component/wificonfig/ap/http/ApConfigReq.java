package com.hikvision.hikconnect.add.component.wificonfig.ap.http;

/** Body of PUT /PreNetwork/WifiConfig: the router Wi-Fi the device is to join. */
public class ApConfigReq {
    public String authorization;
    public WifiInfo WifiInfo;

    public static class WifiInfo {
        public String ssid;
        /** The router password, encrypted (see ApConfigUtil). */
        public String password;
    }
}
