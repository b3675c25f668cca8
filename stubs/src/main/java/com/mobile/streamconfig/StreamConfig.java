// Stand-in for StreamConfig, the vendor's per-channel stream-parameter library
// (com.mobile.streamconfig, not served). The LAN login makes one per channel over the login's user id.
// It reads the channel's stream abilities (sub-stream support, the resolutions each stream offers) and
// stream parameters from the device behind the login (the device SDK stand-in's state), sets them there,
// and tells its listener whether each read delivered them.
package com.mobile.streamconfig;

import com.hikvision.netsdk.HCNetSDK;

public class StreamConfig {
    /** error codes: 0 none, 7 the device is not reached, 17 a parameter the abilities do not offer */
    public static final int NO_ERROR = 0;
    public static final int NETWORK_FAIL_CONNECT = 7;
    public static final int PARAMETER_ERROR = 17;

    /** Told after each read of the abilities and of the stream parameters whether it delivered them. */
    public interface Listener {
        void onAbilityRead(boolean ready);

        void onParameterRead(boolean loaded);
    }

    private final int userId;
    private final int channel;
    private final Listener listener;
    private boolean supportSubStream;
    private Resolution[] mainResolutions = new Resolution[0];
    private Resolution[] subResolutions = new Resolution[0];
    private boolean abilityStale = true;
    private int lastError = NO_ERROR;

    public StreamConfig(int userId, int channel, Listener listener) {
        this.userId = userId;
        this.channel = channel;
        this.listener = listener;
    }

    /** The next ability query reads the abilities again. */
    public void setNeedtoUpdateAbility() {
        abilityStale = true;
    }

    public boolean isSupportSubStream() {
        if (abilityStale) {
            HCNetSDK.Device device = HCNetSDK.getInstance().deviceOf(userId);
            if (device == null) {
                lastError = NETWORK_FAIL_CONNECT;
                listener.onAbilityRead(false);
                return false;
            }
            supportSubStream = device.subStreamSupported;
            mainResolutions = device.mainResolutions;
            subResolutions = device.subResolutions;
            abilityStale = false;
            listener.onAbilityRead(true);
        }
        lastError = NO_ERROR;
        return supportSubStream;
    }

    /** The resolutions stream 0 (main) or 1 (sub) offers. */
    public Resolution[] getSupportedResolutions(int streamType) {
        lastError = NO_ERROR;
        return streamType == 1 ? subResolutions : mainResolutions;
    }

    public StreamPara getStreamParameter() {
        HCNetSDK.Device device = HCNetSDK.getInstance().deviceOf(userId);
        if (device == null) {
            lastError = NETWORK_FAIL_CONNECT;
            listener.onParameterRead(false);
            return null;
        }
        lastError = NO_ERROR;
        listener.onParameterRead(true);
        return device.streamParameters.getOrDefault(channel, new StreamPara()).copy();
    }

    /** Sets the parameters on the device when each stream's resolution is one its abilities offer. */
    public boolean setStreamParameter(StreamPara para) {
        HCNetSDK.Device device = HCNetSDK.getInstance().deviceOf(userId);
        if (device == null) {
            lastError = NETWORK_FAIL_CONNECT;
            return false;
        }
        if (para == null || !offers(device.mainResolutions, para.resolutionIndex[0])
                || (device.subStreamSupported && !offers(device.subResolutions, para.resolutionIndex[1]))) {
            lastError = PARAMETER_ERROR;
            return false;
        }
        device.streamParameters.put(channel, para.copy());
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
