package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio;

import java.util.List;

/**
 * The device's answer to a CustomAudioConfigRequest (JSON "CustomAudioResult"): per channel, its
 * status after the clip was set.
 */
public class CustomAudioConfigResp {

    public List<CustomAudioResult> CustomAudioResult;

    public static class CustomAudioResult {
        public List<String> channels;
        public String channelStatus;
    }
}
