/*
 * Carries one subsystem type code set at construction.
 */
package com.hikvision.hikconnect.sdk.eventbus;

/**
 * DESC：通知设备业务子系统刷新主机状态<br/>
 */
public class RefreshSubsysEvent {
    public int subsysType;

    public RefreshSubsysEvent(int aSubsysType) {
        subsysType = aSubsysType;
    }
}
