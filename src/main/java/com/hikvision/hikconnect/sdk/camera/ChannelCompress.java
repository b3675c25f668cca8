package com.hikvision.hikconnect.sdk.camera;

import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;

/**
 * Compression settings of a video channel as the device reports them (compression config XML).
 */
public class ChannelCompress {
    public String compressInfo;
    /** the chosen resolution, frame rate and bitrate of the main (0) and sub (1) stream */
    private final Resolution[] resolutions = {new Resolution(), new Resolution()};
    private final FrameRate[] frameRates = {new FrameRate(), new FrameRate()};
    private final Bitrate[] bitrates = {new Bitrate(), new Bitrate()};

    public Resolution getResolution(int streamType) {
        return resolutions[streamType];
    }

    public FrameRate getFrameRate(int streamType) {
        return frameRates[streamType];
    }

    public Bitrate getBitrate(int streamType) {
        return bitrates[streamType];
    }

    public void setResolution(int streamType, int index) {
        resolutions[streamType].index = index;
    }

    public void setFrameRate(int streamType, int index) {
        frameRates[streamType].index = index;
    }

    public void setBitrate(int streamType, int index) {
        bitrates[streamType].index = index;
    }

    /** A copy of the chosen settings of both streams. */
    @Override
    public ChannelCompress clone() {
        ChannelCompress copy = new ChannelCompress();
        copy.compressInfo = compressInfo;
        for (int i = 0; i < 2; i++) {
            copy.resolutions[i].index = resolutions[i].index;
            copy.resolutions[i].name = resolutions[i].name;
            copy.frameRates[i].index = frameRates[i].index;
            copy.frameRates[i].name = frameRates[i].name;
            copy.bitrates[i].index = bitrates[i].index;
            copy.bitrates[i].name = bitrates[i].name;
        }
        return copy;
    }
}
