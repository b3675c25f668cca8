package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Asks an alarm hub for the zone types it supports. Sent through the cloud as JSON; cmd 1012 names
 * the command.
 */
public class GetDefendAreaTypeListReq {

    public int cmd = 1012;
}
