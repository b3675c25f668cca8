package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Bypasses (operate 1) or restores (0) zone zoneIdx of an alarm hub. Sent through the cloud as
 * JSON; cmd 1016 names the command.
 */
public class SetByPassStateReq {

    public int cmd = 1016;

    public int zoneIdx;

    public int operate;
}
