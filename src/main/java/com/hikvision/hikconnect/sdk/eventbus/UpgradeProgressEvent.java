package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Posted whenever a device's upgrade (or language switch) progress was read again, so open progress
 * screens show the new state.
 */
public class UpgradeProgressEvent {
}
