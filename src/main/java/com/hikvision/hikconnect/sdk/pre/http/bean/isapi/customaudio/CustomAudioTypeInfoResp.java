package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio;

import java.util.List;

/**
 * The voice-clip format each channel of a device plays (JSON "CustomAudioTypeInfoList"): codec,
 * bit rate, sampling, channel count and the largest file it takes.
 */
public class CustomAudioTypeInfoResp {

    public List<CustomAudioTypeInfoItem> CustomAudioTypeInfoList;

    public static class CustomAudioTypeInfoItem {
        public CustomAudioTypeInfo CustomAudioTypeInfo;
    }

    public static class CustomAudioTypeInfo {
        public String channelID;
        public List<String> audioType;
        public String bitRate;
        public String samplingRate;
        public String samplingBits;
        public String AudioChannelNum;
        public String AudioFileMaxCapacity;
    }
}
