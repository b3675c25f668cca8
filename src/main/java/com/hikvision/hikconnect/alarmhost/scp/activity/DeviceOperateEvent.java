/*
 * Carries an operation code and its status as a plain event object with public fields.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

public class DeviceOperateEvent {
    public int operation;
    public int status;

    public DeviceOperateEvent(int operation, int status) {
        this.operation = operation;
        this.status = status;
    }
}
