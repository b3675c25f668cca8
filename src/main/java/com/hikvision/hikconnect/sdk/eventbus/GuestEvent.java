package com.hikvision.hikconnect.sdk.eventbus;

/**
 * 游客登录成功事件
 */
public class GuestEvent {
}
