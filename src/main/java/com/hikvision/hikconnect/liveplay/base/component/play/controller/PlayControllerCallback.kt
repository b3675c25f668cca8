/*
 * Play-state events that PlayController forwards to component callbacks: one for start, one for
 * stop.
 */
package com.hikvision.hikconnect.liveplay.base.component.play.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

interface PlayControllerCallback : ComponentControllerCallback {
    fun onPlayStart()

    fun onPlayStop()

}
