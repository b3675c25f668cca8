package com.hikvision.hikconnect.sdk.pre.model.device;

/**
 * The network state of one channel of a secondary device: the Wi-Fi signal it has.
 */
public class DeviceChannelNetInfo {
    private int channel;
    private int wifiSign;

    public int getChannel() {
        return channel;
    }

    public int getWifiSign() {
        return wifiSign;
    }
}
