package com.hikvision.hikconnect.sdk.eventbus;

/**
 * 注销事件: the account was logged out and what the app kept of it was cleared.
 */
public class LogoutEvent {
}
