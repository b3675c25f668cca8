/*
 * Turns zoom and pan requests into a display region for the player. It keeps the view bounds and
 * the zoomed image rectangle, both in view coordinates. It resizes or shifts that rectangle,
 * clamps it to cover the view, and hands both rectangles to the live helper for a live controller,
 * otherwise to the playback helper for a playback controller.
 */
package com.hikvision.hikconnect.playui.base.component.zoom.controller

import android.graphics.RectF
import com.hikvision.hikconnect.playui.base.controller.ILivePlayController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController

open class ZoomSdkController(
    playController: IPlayController
): ZoomController(playController) {

    private val viewRect = RectF()
    private val displayRect = RectF()

    final override fun setViewSize(width: Int, height: Int) {
        super.setViewSize(width, height)

        viewRect.set(0F, 0F, width.toFloat(), height.toFloat())
        // Resetting displayRect here discards any zoom without telling the player; ZoomPlayView
        // calls reset right after setting the size.
        displayRect.set(viewRect)
    }

    final override fun applyScale(scale: Float, centerX: Float, centerY: Float) {
        // The scale is absolute, so the new size comes from viewRect, not from the current
        // displayRect.
        val layoutWidth = viewRect.width() * scale
        val layoutHeight = viewRect.height() * scale
        val xScale = (centerX - displayRect.left) / displayRect.width()
        val yScale = (centerY - displayRect.top) / displayRect.height()
        // Keeps the point under the center at the same fraction of the image: zooming a 100-wide
        // view from 1 to 2 around x 25 gives xScale 0.25, width 200 and left -25, so x 25 stays at
        // fraction 0.25.
        val min = displayRect.left - xScale * (layoutWidth - displayRect.width())
        val top = displayRect.top - yScale * (layoutHeight - displayRect.height())
        displayRect.set(min, top, min + layoutWidth, top + layoutHeight)

        clampRect(viewRect, displayRect)

        (playController as? ILivePlayController)?.let {
            realPlayerHelper.setDisplayRegionTask(it.realPlayerManager, true, viewRect, displayRect)
            // Returning here keeps a live controller from also reaching the playback branch.
            return
        }

        (playController as? IPlaybackController)?.let {
            playbackHelper.setDisplayRegionTask(it.realPlayBackManager, true, viewRect, displayRect)
        }
    }

    final override fun applyTranslation(x: Float, y: Float) {
        displayRect.set(displayRect.left + x, displayRect.top + y, displayRect.right + x, displayRect.bottom + y)

        clampRect(viewRect, displayRect)

        (playController as? ILivePlayController)?.let {
            realPlayerHelper.setDisplayRegionTask(it.realPlayerManager, true, viewRect, displayRect)
            return
        }

        (playController as? IPlaybackController)?.let {
            playbackHelper.setDisplayRegionTask(it.realPlayBackManager, true, viewRect, displayRect)
        }
    }

    final override fun applyReset() {
        displayRect.set(viewRect)

        (playController as? ILivePlayController)?.let {
            realPlayerHelper.setDisplayRegionTask(it.realPlayerManager, false, null, null)
            return
        }

        (playController as? IPlaybackController)?.let {
            playbackHelper.setDisplayRegionTask(it.realPlayBackManager, false, null, null)
        }
    }

    /**
     * Pins rect so it covers bounds while keeping its size. With bounds 0..100 and a 200-wide rect
     * moved to left 15, left snaps back to 0. Moved to left -175 instead, its right edge at 25
     * falls short, so the rect shifts to -100..100.
     */
    private fun clampRect(bounds: RectF, rect: RectF) {
        var left = bounds.left
        var top = bounds.top
        var right = bounds.right
        var bottom = bounds.bottom
        val rectLeft = rect.left
        val rectTop = rect.top
        val rectWidth = rect.width()
        val rectHeight = rect.height()

        if (!(rectLeft > left)) {
            left = rectLeft
        }
        right = left + rectWidth
        if (!(rectTop > top)) {
            top = rectTop
        }
        bottom = top + rectHeight
        if (right < bounds.right) {
            left = bounds.right - rectWidth
            right = bounds.right
        }
        if (bottom < bounds.bottom) {
            top = bounds.bottom - rectHeight
            bottom = bounds.bottom
        }

        rect.set(left, top, right, bottom)
    }

}
