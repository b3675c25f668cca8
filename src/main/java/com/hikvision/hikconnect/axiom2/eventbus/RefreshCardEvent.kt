package com.hikvision.hikconnect.axiom2.eventbus

/**
 * EventBus message with no payload: the screens listening for it reload their list.
 */
class RefreshCardEvent
