package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Asks the channel list to show its refreshing state (the device list changed).
 */
public class SetRefreshingChannelListViewEvent {
}
