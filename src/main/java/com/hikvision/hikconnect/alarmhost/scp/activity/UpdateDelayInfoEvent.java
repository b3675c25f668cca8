/*
 * Carries both saved delays, in seconds, posted after a successful change.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

public class UpdateDelayInfoEvent {
    public int inDelayTime = 0;
    public int outDelayTime = 0;

    public UpdateDelayInfoEvent(int inDelayTime, int outDelayTime) {
        this.inDelayTime = inDelayTime;
        this.outDelayTime = outDelayTime;
    }

}
