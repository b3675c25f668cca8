package com.hikvision.hikconnect.sdk.deviceability;

/**
 * A frame rate offered for transcoded playback: the device's code and its display label.
 */
public class ConvertFrameRate {
    public int index;
    public String name;

    public ConvertFrameRate(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
