/*
 * Carries an alarming-time value in one public int field.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class AlarmingTimeUpdateEvent {
    public int alarmingTime;

    public AlarmingTimeUpdateEvent(int alarmingTime) {
        this.alarmingTime = alarmingTime;
    }
}
