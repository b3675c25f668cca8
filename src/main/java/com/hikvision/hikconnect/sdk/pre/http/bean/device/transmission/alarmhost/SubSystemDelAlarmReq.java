package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Clears the alarm of subsystem subsysIdx of an alarm hub. Sent through the cloud as JSON; cmd
 * 1003 names the command.
 */
public class SubSystemDelAlarmReq {

    public int cmd = 1003;

    public int subsysIdx;
}
