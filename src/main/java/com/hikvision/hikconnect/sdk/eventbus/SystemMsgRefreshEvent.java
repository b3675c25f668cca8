package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Asks the system (service) message list to reload.
 */
public class SystemMsgRefreshEvent {
}
