package com.hikvision.hikconnect.sdk.message;

import android.content.Context;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager;
import com.hikvision.hikconnect.sdk.eventbus.UnreadMessageEvent;
import com.hikvision.hikconnect.sdk.restful.bean.resp.MsgCount;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the message centre's unread state.
 */
public final class MessageCtrl {

    private static final MessageCtrl INSTANCE = new MessageCtrl();

    /** The unread counts last told to the screens. */
    private volatile MsgCount msgCount = new MsgCount();

    private MessageCtrl() {
    }

    public static MessageCtrl getInstance() {
        return INSTANCE;
    }

    /**
     * Recounts the unread messages and tells the screens: alarms are the alarm notifications not
     * yet opened; the call, Pyronix and service counts stay as last set. Right after a login
     * (fromLogin) the counts kept for the account before are dropped first. Callers run it in the
     * background as a cloud refresh, hence the declared YSNetSDKException.
     */
    public void fetchUnreadMsgCount(Context context, boolean fromLogin) throws YSNetSDKException {
        if (fromLogin) {
            msgCount = new MsgCount();
        }
        int alarmCount = AlarmLogInfoManager.getInstance().getNotificationLogs().size();
        MsgCount last = msgCount;
        msgCount = new MsgCount(alarmCount, last.getEvbezaCount(), last.getCallingUnreadCount(),
                last.getServerUnCount());
        EventBus.getDefault().post(new UnreadMessageEvent(msgCount));
    }

    /**
     * Drops every unread count: the screens showing the counts are told they are all zero.
     */
    public void clearUnReadMessage(Context context) {
        msgCount = new MsgCount();
        EventBus.getDefault().post(new UnreadMessageEvent());
    }
}
