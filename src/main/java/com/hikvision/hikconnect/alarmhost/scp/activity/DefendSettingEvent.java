/*
 * Carries a plain pair of integers, type and state, set once at construction.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

public class DefendSettingEvent {
    public int type;
    public int state;

    public DefendSettingEvent(int type, int state) {
        this.type = type;
        this.state = state;
    }
}
