/*
 * Carries no data, so only the event's type tells a receiver anything.
 */
package com.hikvision.hikconnect.axiom2.eventbus;

public class LinkIpcEvent {
}
