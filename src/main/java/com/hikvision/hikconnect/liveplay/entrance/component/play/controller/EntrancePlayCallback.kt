package com.hikvision.hikconnect.liveplay.entrance.component.play.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/**
 * 门禁播放控制回调: play state changes and the intercom talk events the play controller relays.
 */
interface EntrancePlayCallback : ComponentControllerCallback {
    fun onStatusChanged() {}

    fun onPlayStarted() {}

    fun onPlayStopped() {}

    fun onPlayFailed() {}

    fun onStopRequested() {}

    fun onTalkStopped() {}

    fun onStartTalk() {}

    fun onStopTalk() {}
}
