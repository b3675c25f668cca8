package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Arms or disarms (operate) subsystem subsysIdx of an alarm hub. Sent through the cloud as JSON;
 * cmd 1002 names the command.
 */
public class SetSubSystemStatusReq {

    public int cmd = 1002;

    public int subsysIdx;

    public int operate;
}
