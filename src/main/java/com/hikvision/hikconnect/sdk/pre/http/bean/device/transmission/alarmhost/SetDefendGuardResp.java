package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * An alarm hub's answer to SetDefendGuardReq: errCode 0 means success; armType is the hub's arm
 * state after it.
 */
public class SetDefendGuardResp {

    public int errCode;

    public int armType;
}
