package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio;

import java.util.List;

/**
 * Whether each channel of a device has a custom voice clip (JSON "CustomAudioInfoList"):
 * audioStatus "0" set, "1" not set, "3" being set.
 */
public class CustomAudioConfigStatusResp {

    public List<CustomAudioConfigStatus> CustomAudioInfoList;

    public static class CustomAudioConfigStatus {
        public String channelID;
        public String audioStatus;
    }
}
