package com.hikvision.hikconnect.sdk.deviceability;

/**
 * Stream conversion (transcoding) settings of a channel: the chosen size, quality and audio
 * indices.
 */
public class ConvertStreamPara {
    public int cutSize;
    public int cutQuality;
    public int cutAudio;

    public ConvertStreamPara(int cutSize, int cutQuality, int cutAudio) {
        this.cutSize = cutSize;
        this.cutQuality = cutQuality;
        this.cutAudio = cutAudio;
    }
}
