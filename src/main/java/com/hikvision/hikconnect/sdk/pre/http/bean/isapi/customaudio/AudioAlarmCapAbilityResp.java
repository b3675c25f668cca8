package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio;

/**
 * A device's audible-alarm capability (JSON "AudioAlarmCap"): whether it takes custom voice clips,
 * and whether it can fetch them from an https address.
 */
public class AudioAlarmCapAbilityResp {

    public AudioAlarmCap AudioAlarmCap;

    public static class AudioAlarmCap {
        public boolean isSupportCustomAudio;
        public boolean isSupportAudioURLWithHTTPS;
    }
}
