package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Renames zone zoneIdx of an alarm hub. Sent through the cloud as JSON; cmd 1006 names the
 * command.
 */
public class SetDefendNameReq {

    public int cmd = 1006;

    public int zoneIdx;

    public String zoneName;
}
