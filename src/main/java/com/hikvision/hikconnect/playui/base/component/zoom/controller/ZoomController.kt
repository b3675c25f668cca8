/*
 * Holds the zoom state that zoom controllers share and runs each zoom, pan or reset in a fixed
 * order. It clamps the request, lets the subclass apply it through the abstract apply methods,
 * notifies registered callbacks, then records the new scale. Because scale is written last,
 * callbacks still read the previous factor while they handle onScale.
 */
package com.hikvision.hikconnect.playui.base.component.zoom.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import kotlin.math.max
import kotlin.math.min

abstract class ZoomController(
    playController: IPlayController
): ComponentController(playController), ZoomControllerCallback {

    var scale = 1F
        private set

    open val isZoomEnabled: Boolean = true

    private var viewWidth = 0
    private var viewHeight = 0

    open fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }

    /**
     * Centers on the size last passed to setViewSize; before any such call the center is 0, 0.
     */
    fun zoomToCenter(value: Float) {
        setZoom(value, viewWidth / 2F, viewHeight / 2F)
    }

    fun setZoom(value: Float, centerX: Float, centerY: Float) {
        // Clamps the request to the range 1 to MAX_SCALE, so 10 becomes 8 and 0.5 becomes 1.
        val actualScale = max(1F, min(value, MAX_SCALE))
        applyScale(actualScale, centerX, centerY)
        onScale(actualScale, centerX, centerY)
        scale = actualScale
    }

    fun moveBy(deltaX: Float, deltaY: Float) {
        applyTranslation(deltaX, deltaY)
        onMove(deltaX, deltaY)
    }

    fun reset() {
        applyReset()
        onReset()
        scale = 1F
    }

    abstract fun applyScale(scale: Float, centerX: Float, centerY: Float)
    abstract fun applyTranslation(x: Float, y: Float)
    abstract fun applyReset()

    final override fun onScale(scale: Float, centerX: Float, centerY: Float) {
        // Every registered callback must implement ZoomControllerCallback, or this cast throws.
        callbacks.forEach {
            (it as ZoomControllerCallback).onScale(scale, centerX, centerY)
        }
    }

    final override fun onMove(deltaX: Float, deltaY: Float) {
        callbacks.forEach {
            (it as ZoomControllerCallback).onMove(deltaX, deltaY)
        }
    }

    final override fun onReset() {
        callbacks.forEach {
            (it as ZoomControllerCallback).onReset()
        }
    }

    final override fun onControllerChanged(controller: ComponentController) {
        super.onControllerChanged(controller)

        // A controller change drops any zoom and notifies callbacks through onReset.
        reset()
    }

    companion object {
        const val MAX_SCALE = 8F
    }

}
