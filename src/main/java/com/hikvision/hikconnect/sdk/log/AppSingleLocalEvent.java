/*
 * Log event of type app_single_local_device that describes one local device by key, IP address,
 * serial, name and channel count. The address is serialized under the upper-case key IP.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;

public class AppSingleLocalEvent extends HCEvent {
    @SerializedName("key")
    public String key;
    @SerializedName("IP")
    public String ip;
    @SerializedName("serial")
    public String serial;
    @SerializedName("name")
    public String deviceName;
    @SerializedName("channels")
    public int channelCount;

    /**
     * Leaves the strings null and channelCount zero until the caller fills them.
     */
    public AppSingleLocalEvent() {
        super("app_single_local_device");
    }

    public AppSingleLocalEvent(String key, String ip, String serial, String deviceName, int channelCount) {
        this();
        this.key = key;
        this.ip = ip;
        this.serial = serial;
        this.deviceName = deviceName;
        this.channelCount = channelCount;
    }
}
