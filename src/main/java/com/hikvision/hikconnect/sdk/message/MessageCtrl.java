package com.hikvision.hikconnect.sdk.message;

import android.content.Context;

import com.hikvision.hikconnect.sdk.eventbus.UnreadMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the message centre's unread state.
 */
public final class MessageCtrl {

    private static final MessageCtrl INSTANCE = new MessageCtrl();

    private MessageCtrl() {
    }

    public static MessageCtrl getInstance() {
        return INSTANCE;
    }

    /**
     * Drops every unread count: the screens showing the counts are told they are all zero.
     */
    public void clearUnReadMessage(Context context) {
        EventBus.getDefault().post(new UnreadMessageEvent());
    }
}
