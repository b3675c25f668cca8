package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Sets the entry delay (seconds) of zone zoneIdx of an alarm hub. Sent through the cloud as JSON;
 * cmd 1008 names the command.
 */
public class SetInDelayTimeReq {

    public int cmd = 1008;

    public int zoneIdx;

    public int inDelayTime;
}
