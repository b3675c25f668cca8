package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Sets the entry and exit delays (seconds) of subsystem subsysIdx of an alarm hub. Sent through
 * the cloud as JSON; cmd 1018 names the command.
 */
public class SetSystemDelayReq {

    public int cmd = 1018;

    public int subsysIdx;

    public int enterDelay;

    public int exitDelay;
}
