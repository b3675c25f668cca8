package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Posted after a door command succeeded, so screens showing the door state read it again.
 */
public class UpdateEntranceStatusEvent {
}
