/*
 * Event carrying a device ID and its DeviceUpdateInfo; both fields are public, set by the
 * constructor and not copied.
 */
package com.hikvision.hikconnect.sdk.eventbus.device;

import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateInfo;

public class DeviceUpdateEvent {
    public String deviceId;

    public DeviceUpdateInfo updateInfo;

    public DeviceUpdateEvent(String deviceId, DeviceUpdateInfo info) {
        this.deviceId = deviceId;
        this.updateInfo = info;
    }
}
