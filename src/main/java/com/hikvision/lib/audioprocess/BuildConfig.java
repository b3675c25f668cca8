package com.hikvision.lib.audioprocess;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
