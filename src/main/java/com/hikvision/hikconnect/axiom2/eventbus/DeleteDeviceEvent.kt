package com.hikvision.hikconnect.axiom2.eventbus

/**
 * EventBus message asking the hub's settings screen to delete the hub.
 */
class DeleteDeviceEvent
