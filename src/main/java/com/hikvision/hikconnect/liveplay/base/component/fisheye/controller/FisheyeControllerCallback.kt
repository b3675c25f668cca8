package com.hikvision.hikconnect.liveplay.base.component.fisheye.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/**
 * Listeners for fisheye view mode changes and for fisheye play being paused or resumed. Every
 * method has an empty default, so listeners override only the events they need.
 */
interface FisheyeControllerCallback : ComponentControllerCallback {
    fun onModeChanged(viewMode: Int) {}
    fun onPlayResumed() {}
    fun onPlayPaused() {}
}
