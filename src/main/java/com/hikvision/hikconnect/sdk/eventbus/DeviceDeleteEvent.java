/*
 * Holds the serial passed to its constructor in one public field.
 */
package com.hikvision.hikconnect.sdk.eventbus;

/**
 * 设备被删除事件
 */
public class DeviceDeleteEvent {
    // 被删除的设备序列号
    public String deviceSerial;

    public DeviceDeleteEvent(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
