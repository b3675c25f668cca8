package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Links channel chanIdx of the camera chanSerialNum to zone zoneIdx of an alarm hub. Sent through
 * the cloud as JSON; cmd 1017 names the command.
 */
public class AddDefendIpcReq {

    public int cmd = 1017;

    public int zoneIdx;

    public String chanSerialNum;

    public int chanIdx;
}
