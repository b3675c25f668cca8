package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Switches an alarm hub's voice prompts on (operate 1) or off (0). Sent through the cloud as JSON;
 * cmd 1019 names the command.
 */
public class SetVoicePyromotReq {

    public int cmd = 1019;

    public int operate;
}
