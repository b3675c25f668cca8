package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Posted when all messages are cleared, so the message screens empty their lists.
 */
public class ClearMessageActivityListEvent {
}
