package com.hikvision.hikconnect.sdk.deviceability;

/**
 * One transcoding setting of a device's playback: the resolution, frame rate and bitrate, each
 * one of the device's offered values (null until one is set).
 */
public class ConvertDeviceCompress {
    public ConvertResolution resolution;
    public ConvertFrameRate frameRate;
    public ConvertBitrate bitrate;
}
