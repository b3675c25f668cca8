package com.hikvision.hikconnect.sdk.restful.bean.resp;

/**
 * The account's unread message counts as the cloud reports them: alarms, Pyronix (evbeza) messages,
 * intercom calls, service messages and the total.
 */
public class MsgCount {
    private int alarmCount;
    private int evbezaCount;
    private int callingUnreadCount;
    private int serverUnCount;
    private int totalCount;

    public MsgCount() {
    }

    /**
     * The total is the sum of the four counts.
     */
    public MsgCount(int alarmCount, int evbezaCount, int callingUnreadCount, int serverUnCount) {
        this.alarmCount = alarmCount;
        this.evbezaCount = evbezaCount;
        this.callingUnreadCount = callingUnreadCount;
        this.serverUnCount = serverUnCount;
        this.totalCount = alarmCount + evbezaCount + callingUnreadCount + serverUnCount;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public int getEvbezaCount() {
        return evbezaCount;
    }

    public int getCallingUnreadCount() {
        return callingUnreadCount;
    }

    public int getServerUnCount() {
        return serverUnCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
