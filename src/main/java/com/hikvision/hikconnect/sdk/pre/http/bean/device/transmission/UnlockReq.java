package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission;

/**
 * Opens lock lockId of a door station channel; srcId and userType tell the station who asks.
 */
public class UnlockReq {

    public int srcId;
    public int channel;
    public int userType;
    public int lockId;
}
