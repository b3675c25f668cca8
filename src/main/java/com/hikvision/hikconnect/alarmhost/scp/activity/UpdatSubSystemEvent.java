package com.hikvision.hikconnect.alarmhost.scp.activity;

/**
 * Posted when a peripheral was added to the panel, so the main page reloads the current area.
 */
public class UpdatSubSystemEvent {
}
