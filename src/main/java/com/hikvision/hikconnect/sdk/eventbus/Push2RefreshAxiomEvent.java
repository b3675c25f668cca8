/*
 * Wraps one AlarmLogInfoEx record passed to the constructor in a public field.
 */
package com.hikvision.hikconnect.sdk.eventbus;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;

public class Push2RefreshAxiomEvent {

    public AlarmLogInfoEx alarmLogInfo;

    public Push2RefreshAxiomEvent(AlarmLogInfoEx alarmLogInfo) {
        this.alarmLogInfo = alarmLogInfo;
    }
}
