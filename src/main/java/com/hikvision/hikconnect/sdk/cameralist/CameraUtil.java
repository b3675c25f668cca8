package com.hikvision.hikconnect.sdk.cameralist;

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
}
