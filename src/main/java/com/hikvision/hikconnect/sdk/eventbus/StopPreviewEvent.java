package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Asks every running live preview to stop.
 */
public class StopPreviewEvent {
}
