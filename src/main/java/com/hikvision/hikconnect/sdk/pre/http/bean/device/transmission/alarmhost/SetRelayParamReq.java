package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Renames relay relayId of the output module devId.
 */
public class SetRelayParamReq {

    public int cmd;
    public int devId;
    public int relayId;
    public String name;
}
