/*
 * Static UI helpers that keep no state. Each one reads what it needs from the Context or
 * PackageManager passed in: a dp-to-pixel conversion handed to the SDK's helper, short toasts from
 * a string or a string resource, the display width, a fixed 12sp size in pixels, and a check for a
 * camera flash.
 */
package com.hikvision.hikconnect.axiom2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.widget.Toast;

public class Utils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        return com.hikvision.hikconnect.sdk.util.Utils.dpToPx(context, dp);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only forwards to the int overload, so the id is resolved as a string resource by
     * Toast.makeText.
     */
    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Text size of the permission tags: 12sp in pixels.
     */
    public static float getTagTextSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.getResources().getDisplayMetrics());
    }

    /**
     * Whether the phone has a camera flash (torch).
     */
    public static boolean hasFlashLight(PackageManager packageManager) {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
