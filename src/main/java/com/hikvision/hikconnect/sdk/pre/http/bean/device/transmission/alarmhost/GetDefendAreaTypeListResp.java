package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * An alarm hub's answer, passed through the cloud, with the zone types it offers; errCode 0 means
 * success.
 */
public class GetDefendAreaTypeListResp {

    public int errCode;

    /** The comma-separated zone type ids. */
    public String zoneType;
}
