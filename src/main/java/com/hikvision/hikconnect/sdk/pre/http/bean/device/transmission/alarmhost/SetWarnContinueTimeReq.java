package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Sets how long an alarm hub keeps alarming, in seconds (continueTime).
 */
public class SetWarnContinueTimeReq {

    public int cmd;
    public int continueTime;
}
