package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Asks an alarm hub for the detector types it supports. Sent through the cloud as JSON; cmd 1013
 * names the command.
 */
public class GetDetectorTypeListReq {

    public int cmd = 1013;
}
