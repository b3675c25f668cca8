package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Posted when a hub list starts reloading, so the hub screen shows its refresh state.
 */
public class ShowRefreshEvent {
}
