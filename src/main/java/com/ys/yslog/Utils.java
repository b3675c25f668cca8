package com.ys.yslog;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helpers for the log client.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The app's version name from its package info, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
