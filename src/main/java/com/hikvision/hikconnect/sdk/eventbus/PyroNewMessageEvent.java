/*
 * Wraps one AlarmLogInfoEx record, set at construction, in a public field.
 */
package com.hikvision.hikconnect.sdk.eventbus;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;

public class PyroNewMessageEvent {
    public AlarmLogInfoEx alarmLogInfo;

    public PyroNewMessageEvent(AlarmLogInfoEx alarmLogInfo) {
        this.alarmLogInfo = alarmLogInfo;
    }
}
