package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

/**
 * One subsystem (partition) of an alarm hub.
 */
public class SubSystemInfo {
}
