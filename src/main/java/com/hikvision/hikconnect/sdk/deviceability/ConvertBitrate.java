package com.hikvision.hikconnect.sdk.deviceability;

/**
 * A bitrate offered for transcoded playback, made from one item of the device's list: the item's
 * number is the index and its text the label; an item that is not a number gets index -1.
 */
public class ConvertBitrate {
    public int index;
    public String name;

    public ConvertBitrate(String value) {
        this.name = value == null ? "" : value.trim();
        int parsed;
        try {
            parsed = Integer.parseInt(this.name);
        } catch (NumberFormatException e) {
            parsed = -1;
        }
        this.index = parsed;
    }
}
