package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Posted when a hub list finished reloading (or failed), so the hub screen ends its refresh state.
 */
public class RefreshCompleteEvent {
}
