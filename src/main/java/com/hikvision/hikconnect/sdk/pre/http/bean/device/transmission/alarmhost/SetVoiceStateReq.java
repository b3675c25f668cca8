package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Switches an alarm hub's sound on (operate 1) or off (0). Sent through the cloud as JSON; cmd
 * 1010 names the command.
 */
public class SetVoiceStateReq {

    public int cmd = 1010;

    public int operate;
}
