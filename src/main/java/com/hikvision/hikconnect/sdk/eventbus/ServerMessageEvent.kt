/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.hikvision.hikconnect.sdk.eventbus

class ServerMessageEvent
