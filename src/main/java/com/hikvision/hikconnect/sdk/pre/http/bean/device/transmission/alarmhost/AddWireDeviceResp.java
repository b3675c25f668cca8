package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * An alarm hub's answer to adding a wired device; errCode 0 means success.
 */
public class AddWireDeviceResp {

    public int errCode;
}
