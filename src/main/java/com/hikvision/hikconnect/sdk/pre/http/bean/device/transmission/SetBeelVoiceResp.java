package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission;

/**
 * A door station's answer to a volume change; rc 1 means success.
 */
public class SetBeelVoiceResp {

    public int rc;
}
