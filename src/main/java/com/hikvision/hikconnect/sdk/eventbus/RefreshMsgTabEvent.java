package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Asks the message tab to refresh its headers and unread counts.
 */
public class RefreshMsgTabEvent {
}
