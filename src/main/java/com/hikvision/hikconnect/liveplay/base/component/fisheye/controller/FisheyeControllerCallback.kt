package com.hikvision.hikconnect.liveplay.base.component.fisheye.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/**
 * Listeners for fisheye view mode changes and for fisheye play being paused or resumed.
 */
interface FisheyeControllerCallback : ComponentControllerCallback {
    fun onModeChanged(viewMode: Int)
    fun onPlayResumed()
    fun onPlayPaused()
}
