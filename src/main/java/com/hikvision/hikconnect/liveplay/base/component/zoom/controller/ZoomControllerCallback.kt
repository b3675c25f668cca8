package com.hikvision.hikconnect.liveplay.base.component.zoom.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/**
 * Zoom events that ZoomController passes on to its callbacks once a change is applied; the scale
 * is absolute, not relative. Every method has an empty default, so listeners override only the
 * events they need.
 */
interface ZoomControllerCallback : ComponentControllerCallback {

    fun notifyZoomStarted() {}

    fun notifyZoomStopped() {}

    fun notifyZoomChanged(zoomScale: Float, px: Float, py: Float) {}

    fun notifyPanChanged(dx: Float, dy: Float) {}

    fun notifyReset() {}

    fun notifyFisheyeIndex(index: Int) {}
}
