package com.hikvision.hikconnect.sdk.pre.model.device;

/**
 * The firmware upgrade result of one channel of a secondary device (channel 0 is the device
 * itself): its serial number and the result code (0 when the upgrade went through).
 */
public class ChanelUpdateInfo {
    private int channel;
    private String subSerial;
    private int code;

    public int getChannel() {
        return channel;
    }

    public String getSubSerial() {
        return subSerial;
    }

    public int getCode() {
        return code;
    }
}
