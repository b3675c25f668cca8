package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Sets the detector type of zone zoneIdx of an alarm hub. Sent through the cloud as JSON; cmd 1015
 * names the command.
 */
public class SetDetectorTypeReq {

    public int cmd = 1015;

    public int zoneIdx;

    public String detecType;
}
