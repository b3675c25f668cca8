package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Sets the name and volume of the wireless siren devId.
 */
public class SetSirenParamReq {

    public int cmd;
    public int devId;
    public String name;
    public int volume;
}
