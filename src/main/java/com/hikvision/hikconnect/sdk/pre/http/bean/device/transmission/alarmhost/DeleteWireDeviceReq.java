package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Deletes the wired device devId from an alarm hub.
 */
public class DeleteWireDeviceReq {

    public int cmd;
    public int devId;
}
