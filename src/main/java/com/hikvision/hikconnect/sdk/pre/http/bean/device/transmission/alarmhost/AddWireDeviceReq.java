package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Adds the wired device with serial number serialNum to subsystem subSystemIdx of an alarm hub.
 */
public class AddWireDeviceReq {

    public int cmd;
    public String serialNum;
    public int subSystemIdx;
}
