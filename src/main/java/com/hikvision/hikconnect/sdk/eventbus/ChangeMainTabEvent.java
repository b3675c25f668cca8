package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Asks the main screen to switch to the message tab.
 */
public class ChangeMainTabEvent {
}
