/*
 * Offers static connectivity checks through the ConnectivityManager obtained from
 * CustomApplication's instance, so they only work after CustomApplication.onCreate has run.
 * isNetworkConnected looks at the active network, and isWifiConnected looks at the Wi-Fi network
 * whether or not it is the active one.
 */
package com.elvoro.iVMS.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.app.CustomApplication;

public class NetStatusUtil {
    /**
     * 判断是否有可用网络
     */
    public static boolean isNetworkConnected() {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager manager = (ConnectivityManager) CustomApplication
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取NetworkInfo对象
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        if (networkInfo != null) {
            LogUtil.printInfo("NetStatusUtil", "网络连接状态： " + networkInfo.isConnected());
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * 判断当前是否是Wifi连接状态
     */
    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) CustomApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Null, e.g. on a device without Wi-Fi, gives false; only State.CONNECTED counts, so
        // CONNECTING also gives false.
        if (wifiNetworkInfo != null) {
            NetworkInfo.State wifiState = wifiNetworkInfo.getState();
            if (NetworkInfo.State.CONNECTED == wifiState) {
                return true;
            }
        }
        return false;
    }
}
