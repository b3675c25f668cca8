package com.hikvision.hikconnect.sdk.constant;

import com.hikvision.hikconnect.config.Platform;

/**
 * Build-time switches of this app version.
 */
public final class Config {

    /** Standard (not customised) edition: picks the standard names of the device kinds. */
    public static boolean isStandardVersion = true;

    /** A release build (not a debug build). */
    public static boolean isRelease = !Platform.isDebugBuild();

    /** Whether device upgrade checks run in a release build. */
    public static boolean enableUpdateInRelease = true;

    private Config() {
    }
}
