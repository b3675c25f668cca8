package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.base;

/**
 * A command to an alarm hub, passed through the cloud as JSON; cmd selects the command.
 */
public class BaseAlarmHostReq {

    public int cmd;
}
