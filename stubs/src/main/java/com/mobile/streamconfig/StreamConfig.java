// Stand-in for StreamConfig, the vendor's per-channel stream-parameter library
// (com.mobile.streamconfig, not served). The LAN channel holds one; nothing in the app creates one yet.
// It keeps the channel's stream abilities (sub-stream support, the resolutions each stream offers)
// and the stream parameters last set, and answers from them.
package com.mobile.streamconfig;

public class StreamConfig {
    /** error codes: 0 none, 17 a parameter the abilities do not offer */
    public static final int NO_ERROR = 0;
    public static final int PARAMETER_ERROR = 17;

    public boolean supportSubStream;
    public Resolution[] mainResolutions = new Resolution[0];
    public Resolution[] subResolutions = new Resolution[0];
    private StreamPara streamParameter = new StreamPara();
    private boolean abilityStale = true;
    private int lastError = NO_ERROR;

    /** The next ability query reads the abilities again. */
    public void setNeedtoUpdateAbility() {
        abilityStale = true;
    }

    public boolean isSupportSubStream() {
        abilityStale = false;
        lastError = NO_ERROR;
        return supportSubStream;
    }

    /** The resolutions stream 0 (main) or 1 (sub) offers. */
    public Resolution[] getSupportedResolutions(int streamType) {
        lastError = NO_ERROR;
        return streamType == 1 ? subResolutions : mainResolutions;
    }

    public StreamPara getStreamParameter() {
        lastError = NO_ERROR;
        return streamParameter.copy();
    }

    /** Takes the parameters when each stream's resolution is one its abilities offer. */
    public boolean setStreamParameter(StreamPara para) {
        if (para == null || !offers(mainResolutions, para.resolutionIndex[0])
                || (supportSubStream && !offers(subResolutions, para.resolutionIndex[1]))) {
            lastError = PARAMETER_ERROR;
            return false;
        }
        streamParameter = para.copy();
        lastError = NO_ERROR;
        return true;
    }

    public int getLastError() {
        return lastError;
    }

    private static boolean offers(Resolution[] resolutions, int index) {
        for (Resolution r : resolutions) {
            if (r.index == index) {
                return true;
            }
        }
        return false;
    }
}
