package com.hikvision.hikconnect.liveplay.base.component.intercom.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/**
 * Intercom events that IntercomController passes on to its callbacks. Every method has an empty
 * default, so listeners override only the events they need.
 */
interface IntercomControllerCallback : ComponentControllerCallback {

    fun notifyStartRequested() {}

    fun notifyStopRequested() {}

    fun startTalk() {}

    fun stopTalk() {}

    fun notifyTalkStopped() {}

    fun notifyTalkInterrupted() {}

    fun onTalkStarted() {}

    fun onTalkStopped() {}

    fun onTalkFailed() {}

    fun releaseButtons() {}
}
