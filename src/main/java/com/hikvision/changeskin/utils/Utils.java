package com.hikvision.changeskin.utils;

import android.content.res.Configuration;

/**
 * Resource helpers of the skin module.
 */
public class Utils {

    /** Package id of the app's own resources; framework and other packages are not skinned. */
    private static final int APP_PACKAGE_ID = 0x7f;

    /**
     * The id whose entry name is looked up in the skin: the app's own resources are replaced by
     * the skin entry of the same name, anything else (0, framework ids) has no replacement (0).
     */
    public static int getReplaceResId(int resId) {
        if (resId == 0 || (resId >>> 24) != APP_PACKAGE_ID) {
            return 0;
        }
        return resId;
    }

    /**
     * The configuration handed to the skin resources: a copy, so the skin keeps its own instance
     * when the caller changes the one it passed.
     */
    public static Configuration adaptConfiguration(Configuration config) {
        return new Configuration(config);
    }
}
