package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Sets how zone zoneIdx of an alarm hub is armed (guardeType). Sent through the cloud as JSON; cmd
 * 1020 names the command.
 */
public class SetDefendGuardReq {

    public int cmd = 1020;

    public int zoneIdx;

    public int guardeType;
}
