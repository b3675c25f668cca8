package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Switches relay relayId of the output module devId on (operate 1) or off (0).
 */
public class OperateRelayReq {

    public int cmd;
    public int devId;
    public int relayId;
    public int operate;
}
