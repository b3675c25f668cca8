package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Asks an alarm hub whether its sound is on. Sent through the cloud as JSON; cmd 1011 names the
 * command.
 */
public class GetVoiceStateReq {

    public int cmd = 1011;
}
