package com.hikvision.hikconnect.axiom2.util;

import android.content.Context;

public class Utils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        return com.hikvision.hikconnect.sdk.util.Utils.dpToPx(context, dp);
    }
}
