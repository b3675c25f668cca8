package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Deletes zone zoneIdx of the alarm hub serialNum. Sent through the cloud as JSON; cmd 1004 names
 * the command.
 */
public class DeleteDefendAreaReq {

    public int cmd = 1004;

    public String serialNum;

    public int zoneIdx;
}
