/*
 * An event with no fields; its type alone is the message.
 */
package com.hikvision.hikconnect.axiom2.eventbus

class DetecterDeleteEvent {
}
