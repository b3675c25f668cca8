package com.hikvision.hikconnect.sdk.cameralist;

import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;

/**
 * Helpers for camera and message lists.
 */
public final class CameraUtil {

    private CameraUtil() {
    }

    /**
     * Orders two time stamps of the same format ("yyyy-MM-dd HH:mm:ss") newest first; a missing
     * time counts as the oldest.
     */
    public static int compareTime(String lhs, String rhs) {
        String left = lhs == null ? "" : lhs;
        String right = rhs == null ? "" : rhs;
        return right.compareTo(left);
    }

    /**
     * Whether the device can be given network settings in the set-up screens: true for any known
     * model, false when the model is not known.
     */
    public static boolean isSupportNetWork(DeviceModel model) {
        return model != null;
    }
}
