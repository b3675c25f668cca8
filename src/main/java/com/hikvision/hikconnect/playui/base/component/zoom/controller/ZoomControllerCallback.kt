/*
 * Events a ZoomController sends to its callbacks after it applies a zoom, a pan or a reset.
 */
package com.hikvision.hikconnect.playui.base.component.zoom.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface ZoomControllerCallback: ComponentControllerCallback {
    fun onScale(scale: Float, centerX: Float, centerY: Float)
    fun onMove(deltaX: Float, deltaY: Float)
    fun onReset()
}
