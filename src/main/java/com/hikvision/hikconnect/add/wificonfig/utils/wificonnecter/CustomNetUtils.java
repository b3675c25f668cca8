/*
 * Holds static state shared with its network callback; bindedToNetwork tells whether that callback
 * last bound the process.
 */
package com.hikvision.hikconnect.add.wificonfig.utils.wificonnecter;

import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;

public class CustomNetUtils {

    static boolean bindedToNetwork;

    private static ConnectivityManager.NetworkCallback networkCallback;

    private static BroadcastReceiver connectivityReceiver;

    public interface BindLteListener {
    }
}
