/*
 * Identifies a message either by its AlarmLogInfoEx record or by its id.
 */
package com.hikvision.hikconnect.sdk.eventbus;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;

public class SetMessageReadedEvent {

    /**
     * Each constructor fills one of the two fields; the other stays null.
     */
    public SetMessageReadedEvent(AlarmLogInfoEx alarmLogInfo) {
        this.alarmLogInfo = alarmLogInfo;
    }

    public SetMessageReadedEvent(String messageid) {
        this.messageId = messageid;
    }

    public AlarmLogInfoEx alarmLogInfo;
    public String messageId;
}
