/*
 * Event with no readable data; its private tab field is always 3.
 */
package com.hikvision.hikconnect.sdk.eventbus

class ChangeMsgTabEvent {
    private val tab = 3
}
