// Stands in for com.hikvision.wifi.configuration.DeviceDiscoveryListener of the vendor's one-step
// Wi-Fi configuration library (only partly in the tree, no registry serves it): told about cameras
// appearing and leaving on the LAN during one-step setup.
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {

    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);

    void onError(String message, int errorCode);
}
