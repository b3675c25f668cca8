/*
 * Builds cache keys and capture-image file paths from a KeyProvider's key, version and type, and
 * tells whether the caller is running on the main thread.
 */
package com.hikvision.hikconnect.sdk.piccache.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider;
import com.hikvision.hikconnect.sdk.util.StorageUtils;

public class HCImageCacheUtils {

    @Deprecated
    public static String getCaptureImagePath(Context context, KeyProvider provider) {
        String pathString = StorageUtils.getRootDirectory() + "/" + getAppName(context) + "/CaptureImage";
        String fileNameStr = "_" + provider.getVersion();
        // The key part has the same layout as getCacheKey: key "abc", version 3 and type 1 give
        // "abc_3_1".
        String key = provider.getKey() + fileNameStr + "_" + provider.getType();
        return pathString + "/" + key;
    }

    public static String getCacheKey(KeyProvider provider) {
        return provider.getKey() + "_" + provider.getVersion() + "_" + provider.getType();
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so the check reports false there.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Reads the application's label resource, synchronized on the class; any exception is printed
     * and null is returned.
     */
    private synchronized static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
}
