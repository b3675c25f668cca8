/*
 * Carries a single operation code as a plain event object with a public field.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

public class OperateAlarmEvent {
    public int operation;
    public OperateAlarmEvent(int operation) {
        this.operation = operation;
    }
}
