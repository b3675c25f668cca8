package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Asks the device setting screen to reload the device's settings.
 */
public class DeviceSettingInfoRefreshEvent {
}
