package com.hikvision.hikconnect.acusence.eventbus

/**
 * EventBus message with no payload: the AcuSense main screen reloads partitions and zones.
 */
class RefreshAllEvent
