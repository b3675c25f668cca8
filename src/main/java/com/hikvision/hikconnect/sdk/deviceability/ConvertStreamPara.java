package com.hikvision.hikconnect.sdk.deviceability;

/**
 * Stream conversion (transcoding) settings of a channel: the chosen size, quality and audio
 * indices.
 */
public class ConvertStreamPara {
    public int cutSize;
    public int cutQuality;
    public int cutAudio;
    /** resolution, frame rate and bitrate indexes a LAN device transcodes its playback to */
    public int resolution;
    public int videoFrameRate;
    public int videoBitrate;

    public ConvertStreamPara(int cutSize, int cutQuality, int cutAudio) {
        this.cutSize = cutSize;
        this.cutQuality = cutQuality;
        this.cutAudio = cutAudio;
    }

    public int getResolutionIndex() {
        return resolution;
    }

    public void setResolutionIndex(int index) {
        resolution = index;
    }

    public int getFrameRateIndex() {
        return videoFrameRate;
    }

    public void setFrameRateIndex(int index) {
        videoFrameRate = index;
    }

    public int getBitrateIndex() {
        return videoBitrate;
    }

    public void setBitrateIndex(int index) {
        videoBitrate = index;
    }

    /** The bitrate index is the bitrate itself in kbps (see ConvertBitrate). */
    public int getBitrate() {
        return videoBitrate;
    }
}
