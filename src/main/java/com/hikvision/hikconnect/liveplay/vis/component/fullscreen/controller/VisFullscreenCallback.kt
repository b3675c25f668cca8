/*
 * Lets component callbacks learn the new value whenever VisFullscreenController sets its
 * fullscreen flag.
 */
package com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface VisFullscreenCallback : ComponentControllerCallback {
    fun onFullscreenChanged(isFullscreen: Boolean)
}
