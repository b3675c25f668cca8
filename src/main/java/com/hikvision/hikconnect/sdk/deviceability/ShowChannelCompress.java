package com.hikvision.hikconnect.sdk.deviceability;

/**
 * A stream compression setting shown on the custom quality page: which stream (0 main, 1 sub) and
 * the indices of its resolution, frame rate and bitrate, with the bitrate's display name.
 */
public class ShowChannelCompress {
    public int streamType;
    public int resolutionIndex;
    public int frameRateIndex;
    public int bitrateIndex;
    public String bitrateName;
}
