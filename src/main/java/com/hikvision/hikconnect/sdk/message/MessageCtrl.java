package com.hikvision.hikconnect.sdk.message;

import android.content.Context;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager;
import com.hikvision.hikconnect.sdk.alarm.SystemMessageManager;
import com.hikvision.hikconnect.sdk.data.message.CallingRepository;
import com.hikvision.hikconnect.sdk.evbeza.PyroDbManager;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.api.HikConvergenceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSMessageListRequest;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasMessageCountResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingCountResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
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

    /**
     * Asks the server how many calls are unread and tells the screens; the other counts stay.
     */
    public void updateUnreadCount() throws YSNetSDKException {
        CallingCountResp resp = CallingRepository.getCallingCount().remote();
        int callingCount = resp == null ? 0 : resp.count;
        MsgCount last = msgCount;
        publish(new MsgCount(last.getAlarmCount(), last.getEvbezaCount(), callingCount, last.getServerUnCount()));
    }

    /**
     * Recounts the unread Pyronix messages kept on the phone and tells the screens.
     */
    public void updateEvbezaCount(Context context) {
        int evbezaCount = getEvbezaUnreadCount(context);
        MsgCount last = msgCount;
        publish(new MsgCount(last.getAlarmCount(), evbezaCount, last.getCallingUnreadCount(), last.getServerUnCount()));
    }

    /**
     * The unread Pyronix messages kept on the phone; without a context, the count last told.
     */
    public static int getEvbezaUnreadCount(Context context) {
        if (context == null) {
            return INSTANCE.msgCount.getEvbezaCount();
        }
        int count = 0;
        for (PyroMsgInfo info : PyroDbManager.getInstance(context).queryMessages()) {
            if (info.isRead == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * One alarm message was read or deleted: the alarm count drops by one (not below zero).
     */
    public void decreaseUnreadCameraMessageCount(Context context) {
        MsgCount last = msgCount;
        publish(new MsgCount(Math.max(0, last.getAlarmCount() - 1), last.getEvbezaCount(),
                last.getCallingUnreadCount(), last.getServerUnCount()));
    }

    /**
     * All alarm messages were marked read: the alarm count is zero.
     */
    public void checkAllUnReadCameraMessage(Context context) {
        MsgCount last = msgCount;
        publish(new MsgCount(0, last.getEvbezaCount(), last.getCallingUnreadCount(), last.getServerUnCount()));
    }

    /**
     * Takes the service message count from SystemMessageManager and tells the screens.
     */
    public void updateServerMessageCount() {
        MsgCount last = msgCount;
        publish(new MsgCount(last.getAlarmCount(), last.getEvbezaCount(), last.getCallingUnreadCount(),
                SystemMessageManager.getTotalCount()));
    }

    /**
     * Asks the SaaS server how many service messages are unread, keeps the number in
     * SystemMessageManager, tells the screens and returns it.
     */
    public int getServerUnreadCount() throws YSNetSDKException {
        UserInfo user = AccountManager.getUserInfo();
        String phone = user == null || user.getPhone() == null ? "" : user.getPhone();
        String email = user == null || user.getEmail() == null ? "" : user.getEmail();
        String username = user == null || user.getUsername() == null ? "" : user.getUsername();
        HikConvergenceApi api = RetrofitFactory.getDomainRetrofitAlt().create(HikConvergenceApi.class);
        SaasMessageCountResp resp = api.getSaasMessageCount(0, 0,
                new SaaSMessageListRequest(0, 0, phone, email, username)).execute();
        int count = resp == null || resp.data == null ? 0 : resp.data.count;
        SystemMessageManager.setTotalCount(count);
        updateServerMessageCount();
        return count;
    }

    private void publish(MsgCount count) {
        msgCount = count;
        EventBus.getDefault().post(new UnreadMessageEvent(count));
    }
}
