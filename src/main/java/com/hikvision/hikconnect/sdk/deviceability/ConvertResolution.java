package com.hikvision.hikconnect.sdk.deviceability;

/**
 * A resolution offered for transcoded playback, with the frame rates and bitrates it allows.
 */
public class ConvertResolution {
    public int index;
    public String name;
    public ConvertFrameRate[] frameRates;
    public ConvertBitrate[] bitrates;
    /** lowest and highest bitrate the resolution allows */
    public int minBitrate;
    public int maxBitrate;
}
