package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Posted after a device's channels changed (renamed, hidden or shown), so channel lists reload.
 */
public class UpdateChannelListEvent {
}
