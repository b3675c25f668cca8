/*
 * Holds the zoom and pan state of one play window and sends every change to the registered
 * ZoomControllerCallbacks, leaving the actual region change to the subclass hooks zoomRegion,
 * panBy and resetRegion. Play success and stop become zoom start and stop notices. While a fisheye
 * controller is present, a fisheye mode change resets the zoom and reports the new index.
 * setViewSize must run first so that zoomCenter has a real centre.
 */
package com.hikvision.hikconnect.liveplay.base.component.zoom.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.fisheye.controller.FisheyeController
import com.hikvision.hikconnect.liveplay.base.component.fisheye.controller.FisheyeControllerCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.liveplay.common.ComponentKey

abstract class ZoomController(livePlayController: ILivePlayController) :
    ComponentController(
        livePlayController
    ), ZoomControllerCallback {

    companion object {
    }

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Set to the fisheye mode on each mode change, and -1 until one arrives.
     */
    var selectedIndex = -1
    /**
     * Last clamped zoom, between 1 and 8, which reset sets back to 1.
     */
    var scale = 1f

    private val fisheyeCallback = object : FisheyeControllerCallback {

        override fun onModeChanged(mode: Int) {
            reset()
            selectedIndex = mode
            notifyFisheyeIndex(mode)
        }
    }

    final override fun onAttached(componentController: ComponentController) {
        super.onAttached(componentController)
        reset()
    }

    final override fun onPlayStart() {
        super.onPlayStart()
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                notifyZoomStarted()
            }

            override fun onPlayStop() {
                notifyZoomStopped()
            }
        })
        (getComponent(ComponentKey.FISHEYE) as FisheyeController?)?.addCallback(fisheyeCallback)
    }

    final override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }

    /**
     * Removes the fisheye registration made in onPlayStart, so the fisheye controller stops
     * calling into this one.
     */
    final override fun clearCallback() {
        super.clearCallback()
        (getComponent(ComponentKey.FISHEYE) as FisheyeController?)?.removeCallback(fisheyeCallback)
    }

    final override fun notifyZoomStarted() {
        // Each entry in callbacks must implement ZoomControllerCallback, or the cast throws
        // ClassCastException.
        callbacks.forEach {
            (it as ZoomControllerCallback).notifyZoomStarted()
        }
    }

    final override fun notifyZoomStopped() {
        callbacks.forEach {
            (it as ZoomControllerCallback).notifyZoomStopped()
        }
    }

    final override fun notifyZoomChanged(zoomScale: Float, px: Float, py: Float) {
        callbacks.forEach {
            (it as ZoomControllerCallback).notifyZoomChanged(zoomScale, px, py)
        }
    }

    final override fun notifyPanChanged(dx: Float, dy: Float) {
        callbacks.forEach {
            (it as ZoomControllerCallback).notifyPanChanged(dx, dy)
        }
    }

    final override fun notifyReset() {
        callbacks.forEach {
            (it as ZoomControllerCallback).notifyReset()
        }
    }

    final override fun notifyFisheyeIndex(index: Int) {
        callbacks.forEach {
            (it as ZoomControllerCallback).notifyFisheyeIndex(index)
        }
    }

    open fun setViewSize(width: Int, height: Int) {
        this.viewWidth = width
        this.viewHeight = height
    }

    fun zoomCenter(newZoom: Float) {
        zoomAt(newZoom, (viewWidth / 2f), (viewHeight / 2f))
    }

    fun zoomAt(newZoom: Float, px: Float, py: Float) {
        // Clamps the zoom to 1..8, so 10 becomes 8 and 0.5 becomes 1. The region changes and
        // listeners are told before scale is updated, so a listener reading scale inside
        // notifyZoomChanged still sees the previous value.
        val zoomScale = Math.max(1f, Math.min(newZoom, 8f))
        zoomRegion(zoomScale, px, py)
        notifyZoomChanged(zoomScale, px, py)
        this.scale = zoomScale
    }


    fun panView(dx: Float, dy: Float) {
        panBy(dx, dy)
        notifyPanChanged(dx, dy)
    }

    fun reset() {
        resetRegion()
        // As with zoomAt, listeners run before scale returns to 1.
        notifyReset()
        scale = 1f
    }

    abstract fun zoomRegion(newZoom: Float, px: Float, py: Float)

    abstract fun panBy(dx: Float, dy: Float)

    abstract fun resetRegion()
}
