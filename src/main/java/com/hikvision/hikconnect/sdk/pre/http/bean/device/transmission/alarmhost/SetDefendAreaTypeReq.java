package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Sets the type of zone zoneIdx of an alarm hub. Sent through the cloud as JSON; cmd 1014 names
 * the command.
 */
public class SetDefendAreaTypeReq {

    public int cmd = 1014;

    public int zoneIdx;

    public String zoneType;
}
