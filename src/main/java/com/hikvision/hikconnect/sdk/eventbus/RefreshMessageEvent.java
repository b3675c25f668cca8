package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Asks the event message list to reload (a message was changed in its detail screen).
 */
public class RefreshMessageEvent {
}
