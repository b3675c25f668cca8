package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Posted by the W2S web-configuration page when it closes: success when the device's Wi-Fi setup
 * there was finished, false when the user left without finishing.
 */
public class W2sWifiConfigEvent {
    public final boolean success;

    public W2sWifiConfigEvent() {
        this(true);
    }

    public W2sWifiConfigEvent(boolean success) {
        this.success = success;
    }
}
