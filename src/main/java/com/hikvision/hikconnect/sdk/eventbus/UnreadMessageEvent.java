/*
 * Wraps an optional MsgCount and exposes its unread counts by category: alarm, Evbeza, calling,
 * server and total.
 */
package com.hikvision.hikconnect.sdk.eventbus;

import com.hikvision.hikconnect.sdk.restful.bean.resp.MsgCount;

public class UnreadMessageEvent {

    /**
     * Null when the no-arg constructor is used or null is passed; every getter then returns 0.
     */
    private MsgCount msgCount;


    public UnreadMessageEvent() {
    }


    public UnreadMessageEvent(MsgCount msgCount) {
        this.msgCount = msgCount;
    }

    /** 获取报警未读消息数量 */
    public final int getAlarmCount() {
        if (null != msgCount) {
            return msgCount.getAlarmCount();
        }
        return 0;
    }

    /** pyronix的未读数量 */
    public final int getEvbezaCount() {
        if (null != msgCount) {
            return msgCount.getEvbezaCount();
        }
        return 0;
    }

    public final int getCallingCount() {
        if (null != msgCount) {
            return msgCount.getCallingUnreadCount();
        }
        return 0;
    }

    public final int getServerCount() {
        if (null != msgCount) {
            return msgCount.getServerUnCount();
        }
        return 0;
    }

    public final int getTotalCount() {
        // Returns MsgCount's own total rather than a sum of the category getters here.
        if (null != msgCount) {
            return msgCount.getTotalCount();
        }
        return 0;
    }

    /**
     * Built from the getters, so a missing count prints zeros instead of dereferencing null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UnreadMessageEvent{");
        sb.append("unreadTotalCount=").append(getTotalCount());
        sb.append(", unreadAlarmCount=").append(getAlarmCount());
        sb.append(", unreadEvbezaCount=").append(getEvbezaCount());
        sb.append(", unreadCallingCount =").append(getCallingCount());
        sb.append(", unreadServerCount =").append(getServerCount());
        sb.append('}');
        return sb.toString();
    }
}
