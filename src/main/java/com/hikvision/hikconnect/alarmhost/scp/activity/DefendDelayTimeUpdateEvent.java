/*
 * Carries a saved zone delay (type 4 entry, 5 exit) and its value to the zone settings screen.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

public class DefendDelayTimeUpdateEvent {

    public DefendDelayTimeUpdateEvent(int type, int delayTime) {
        delayType = type;
        this.delayTime = delayTime;
    }

    public int delayType;
    public int delayTime;
}
