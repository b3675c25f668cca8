package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission;

/**
 * A doorbell's answer to the volume query, passed through the cloud: rc 1 means success; the
 * microphone (auIn), loudspeaker (auOut), ring and talk volumes.
 */
public class GetBeelVoiceResp {

    public int rc;

    public int auIn;

    public int auOut;

    public int ringOut;

    public int talkOut;
}
