package com.hikvision.hikconnect.sdk.eventbus;

/**
 * 刷新“我的”页签事件
 */
public class UpdateMyTabEvent {
}
