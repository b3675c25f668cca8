package com.hikvision.hikconnect.sdk.widget;

/**
 * edittext软键盘退出事件监听
 */

public interface EditTextImeBackListener {
}
