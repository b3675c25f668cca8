package com.hikvision.hikconnect.sdk.eventbus;

/**
 * The channel list's refresh interval passed: the list reloads its data.
 */
public class ListRefreshIntervalEvent {
}
