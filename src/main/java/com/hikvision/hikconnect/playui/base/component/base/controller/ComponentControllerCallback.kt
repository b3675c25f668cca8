package com.hikvision.hikconnect.playui.base.component.base.controller

import com.hikvision.hikconnect.playui.base.controller.PlayControllerCallback

/**
 * Listener of a component controller: the play events of PlayControllerCallback plus the events a
 * component controller relays to its listeners. Every method has an empty default.
 */
interface ComponentControllerCallback : PlayControllerCallback {

    fun onPlayStarted() {}

    fun onPlayStopped() {}

    fun onErrorCode(errorCode: Int) {}

    fun onPlaybackStarted() {}

    fun onStatusChanged(status: Int) {}

    fun onProgress(progress: Int) {}

    fun onPlayPaused() {}

    fun onRecordChanged() {}

    fun onSoundChanged(on: Boolean) {}
}
