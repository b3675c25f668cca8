/*
 * Carries a device name string in one public field.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class UpdateDeviceNameEvent {

    public String deviceName;

    public UpdateDeviceNameEvent(String deviceName) {
        this.deviceName = deviceName;
    }

}
