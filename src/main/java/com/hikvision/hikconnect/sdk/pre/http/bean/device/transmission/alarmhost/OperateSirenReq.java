package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Switches the wireless siren devId on (operate 1) or off (0).
 */
public class OperateSirenReq {

    public int cmd;
    public int devId;
    public int operate;
}
