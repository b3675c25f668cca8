package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Asks an alarm hub for the details of zone zoneIdx. Sent through the cloud as JSON; cmd 1005
 * names the command.
 */
public class GetDefendAreaDetailReq {

    public int cmd = 1005;

    public int zoneIdx;
}
