package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Sets the exit delay (seconds) of zone zoneIdx of an alarm hub. Sent through the cloud as JSON;
 * cmd 1007 names the command.
 */
public class SetOutDelayTimeReq {

    public int cmd = 1007;

    public int zoneIdx;

    public int outDelayTime;
}
