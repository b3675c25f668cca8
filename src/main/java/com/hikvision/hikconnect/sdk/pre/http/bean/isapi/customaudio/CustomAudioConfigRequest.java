package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets custom voice clips on channels of a device (JSON "CustomAudioInfoList"): each entry names
 * the clip, the address the device fetches it from and the channels that play it.
 */
public class CustomAudioConfigRequest {

    public List<CustomAudioConfigReqParam> CustomAudioInfoList = new ArrayList<>();

    public static class CustomAudioConfigReqParam {
        public String customAudioName;
        public String customAudioURL;
        public List<Integer> channels;
        /** Whether the clip was encoded and uploaded here; only the app reads it, the device ignores it. */
        public transient boolean localProcessStatus;
    }
}
