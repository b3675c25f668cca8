/*
 * Carries no data; only its type tells it apart from others.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class DevicePicEvent {
}
