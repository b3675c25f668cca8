package com.elvoro.iVMS.entity.channel;

import com.hikvision.hikconnect.sdk.camera.ChannelAbility;
import com.mobile.streamconfig.StreamPara;

/**
 * The stream parameters of a LAN channel as last read from the device, and whether a read has
 * delivered them.
 */
public class StreamParameterInfo {
    public boolean parameterLoaded = false;
    public StreamPara streamParameter = new StreamPara();

    /**
     * Takes the parameters read from the device; a resolution the channel's abilities do not offer
     * for a stream leaves that stream's previous values.
     */
    public void applyStreamParameter(StreamPara para, ChannelAbility ability) {
        StreamPara applied = streamParameter.copy();
        for (int stream = 0; stream < 2; stream++) {
            if (offers(stream == 0 ? ability.getMainResolutions() : ability.getSubResolutions(),
                    para.resolutionIndex[stream])) {
                applied.resolutionIndex[stream] = para.resolutionIndex[stream];
                applied.frameRateIndex[stream] = para.frameRateIndex[stream];
                applied.bitrateIndex[stream] = para.bitrateIndex[stream];
            }
        }
        streamParameter = applied;
    }

    private static boolean offers(com.mobile.streamconfig.Resolution[] resolutions, int index) {
        if (resolutions == null) {
            return false;
        }
        for (com.mobile.streamconfig.Resolution r : resolutions) {
            if (r.index == index) {
                return true;
            }
        }
        return false;
    }
}
