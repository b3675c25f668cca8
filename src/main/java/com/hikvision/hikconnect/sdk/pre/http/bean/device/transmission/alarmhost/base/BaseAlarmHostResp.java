package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.base;

/**
 * An alarm hub's answer to a command passed through the cloud; errCode 0 means success.
 */
public class BaseAlarmHostResp {

    public int errCode;
}
