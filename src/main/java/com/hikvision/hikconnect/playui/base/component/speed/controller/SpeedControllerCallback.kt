/*
 * Listener for playback rate changes; the empty default lets implementers skip onSpeedChanged.
 */
package com.hikvision.hikconnect.playui.base.component.speed.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface SpeedControllerCallback : ComponentControllerCallback {
    fun onSpeedChanged(speed: PlaySpeed) {}
}
