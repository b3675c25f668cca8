package com.hikvision.hikconnect.sdk.eventbus;

/**
 * The defence (arm) status of an alarm host changed: the camera list updates the device's status.
 */
public class UpdateCameraAdapterEvent {

    private final String deviceSerial;

    private final int status;

    public UpdateCameraAdapterEvent(String deviceSerial, int status) {
        this.deviceSerial = deviceSerial;
        this.status = status;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getStatus() {
        return status;
    }
}
