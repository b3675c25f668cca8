package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Posted when the user asks, from a hub's zone or device list, to add a peripheral to the hub.
 */
public class AddAxiomDeviceEvent {
}
