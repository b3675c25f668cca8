package com.hikvision.hikconnect.alarmhost.widget;

/**
 *
 * edittext退出键的监听
 *
 */
public interface EditTextImeBackListener {
}
