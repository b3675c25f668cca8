package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * An alarm hub's answer to the voice prompt query, passed through the cloud: errCode 0 means
 * success; whether voice prompts can be set (soundEnable) and whether they are on (soundStatus).
 */
public class GetVoiceStateResp {

    public int errCode;

    public int soundEnable;

    public int soundStatus;
}
