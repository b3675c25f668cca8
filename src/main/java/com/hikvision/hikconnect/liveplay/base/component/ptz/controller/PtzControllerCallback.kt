package com.hikvision.hikconnect.liveplay.base.component.ptz.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/**
 * 云台控制器回调
 */
interface PtzControllerCallback : ComponentControllerCallback {
    /**
     * Called when the camera starts playing and PTZ can be used.
     */
    fun onPtzStart() {}

    /**
     * Called when the camera stops playing.
     */
    fun onPtzStop() {}

    /**
     * Called when a PTZ command succeeded: the command and its action or preset.
     */
    fun onPtzResult(command: Int, data: Int) {}

    /**
     * Called when a PTZ command failed.
     */
    fun onPtzError() {}

    /**
     * Shows the arrow of direction direct; status 101 hides the arrows.
     */
    fun showPtzArrow(direct: Int, status: Int) {}
}
