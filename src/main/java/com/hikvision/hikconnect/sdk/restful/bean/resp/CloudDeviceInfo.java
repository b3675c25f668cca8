package com.hikvision.hikconnect.sdk.restful.bean.resp;

/**
 * The cloud storage state of one channel: its plan length in days and whether it has expired.
 */
public class CloudDeviceInfo {
    public String serial;
    public int channelNo;
    public int totalDays;
    public boolean isExpired;
}
