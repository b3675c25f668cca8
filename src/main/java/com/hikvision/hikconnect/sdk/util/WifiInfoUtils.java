/*
 * Saves and reads a Wi-Fi password keyed by SSID in the "wifisp" preferences, passing the SECURITY
 * source and the SYSTEM_LEVEL encrypt type on every access.
 */
package com.hikvision.hikconnect.sdk.util;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType;
import com.hikvision.hikconnect.sdk.data.sharedpreference.SharedPreferencesProxy;
import com.hikvision.hikconnect.sdk.data.sharedpreference.Source;

public class WifiInfoUtils {
    public static final Source source = Source.SECURITY;
    public static final EncryptType encryptType = EncryptType.SYSTEM_LEVEL;

    public static void saveWifiInfo(String ssid, String pswd) {
        // A null or empty SSID is not saved.
        if (!TextUtils.isEmpty(ssid)) {
            SharedPreferencesProxy.Companion.getInstance("wifisp", source).edit(encryptType).putString(ssid, pswd).apply();
        }
    }

    public static String getWifiInfo(String ssid) {
        // Returns an empty string when nothing is stored for the SSID.
        return SharedPreferencesProxy.Companion.getInstance("wifisp", source).getString(ssid, "", encryptType);
    }
}
