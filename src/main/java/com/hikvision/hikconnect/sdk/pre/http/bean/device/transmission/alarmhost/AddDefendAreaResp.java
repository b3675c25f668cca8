package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * An alarm hub's answer to AddDefendAreaReq: errCode 0 means success; zoneIdx is the new zone.
 */
public class AddDefendAreaResp {

    public int errCode;

    public int zoneIdx;
}
