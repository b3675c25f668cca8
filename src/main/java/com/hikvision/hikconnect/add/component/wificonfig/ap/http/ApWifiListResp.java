package com.hikvision.hikconnect.add.component.wificonfig.ap.http;

/**
 * Answer of a device hotspot to GET /PreNetwork/SecurityAndAccessPoint: statusCode 1 means OK, and
 * SecurityInfo holds what the Wi-Fi configuration request has to be derived from.
 */
public class ApWifiListResp {
    public int statusCode;
    public SecurityInfo SecurityInfo;

    public static class SecurityInfo {
        /** Salt for deriving the key from the hotspot password. */
        public String salt;
        /** Rounds of the key derivation. */
        public int iterations;
        /** One-time value the authorization is computed over. */
        public String challenge;
    }
}
