package com.hikvision.hikconnect.sdk.camera;

/**
 * Compression settings of a video channel as the device reports them (compression config XML).
 */
public class ChannelCompress {
    public String compressInfo;
}
