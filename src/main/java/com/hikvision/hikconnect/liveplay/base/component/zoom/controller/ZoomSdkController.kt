/*
 * Zooms and pans by moving a display rectangle, in view coordinates, over the fixed view rectangle
 * and passing both to the player's display-region task. Each change is clamped so the scaled image
 * keeps covering the view.
 */
package com.hikvision.hikconnect.liveplay.base.component.zoom.controller

import android.graphics.RectF
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController

class ZoomSdkController(livePlayController: ILivePlayController) :
    ZoomController(livePlayController) {

    final override fun setViewSize(width: Int, height: Int) {
        super.setViewSize(width, height)
        viewRect.set(0.0f, 0.0f, width.toFloat(), height.toFloat())
        displayRect.set(viewRect)
    }

    private val viewRect = RectF()
    private val displayRect = RectF()

    final override fun zoomRegion(newZoom: Float, px: Float, py: Float) {
        // The size comes from the view times the absolute zoom, not from the current display.
        val newW: Float = viewRect.width() * newZoom
        val newH: Float = viewRect.height() * newZoom

        // The pivot keeps its fractional position in the display. With a view 1000 wide at zoom 1,
        // zooming to 2 at px 250 gives newW 2000, relX 0.25 and newLeft -250, so the pivot stays a
        // quarter of the way across.
        val relX: Float = (px - displayRect.left) / displayRect.width()
        val relY: Float = (py - displayRect.top) / displayRect.height()

        var newLeft: Float = displayRect.left - (relX * (newW - displayRect.width()))
        var newTop: Float = displayRect.top - (relY * (newH - displayRect.height()))
        displayRect.set(newLeft, newTop, newLeft + newW, newTop + newH)
        clampRect(viewRect, displayRect)

        realPlayerHelper.setDisplayRegionTask(realPlayerManager, true, viewRect, displayRect)
    }

    final override fun panBy(dx: Float, dy: Float) {
        displayRect.set(
            displayRect.left + dx,
            displayRect.top + dy,
            displayRect.right + dx,
            displayRect.bottom + dy
        )
        clampRect(viewRect, displayRect)
        realPlayerHelper.setDisplayRegionTask(realPlayerManager, true, viewRect, displayRect)
    }

    final override fun resetRegion() {
        displayRect.set(viewRect)
        // Restores the full view locally and sends the player false with no rectangles.
        realPlayerHelper.setDisplayRegionTask(realPlayerManager, false, null, null)
    }

    // Moves rect2 so that it keeps covering rect, preserving its size.
    private fun clampRect(rect: RectF, rect2: RectF) {
        var left = rect.left
        var top = rect.top
        var right = rect.right
        var bottom = rect.bottom
        val left2: Float = rect2.left
        val top2: Float = rect2.top
        val width: Float = rect2.width()
        val height: Float = rect2.height()

        // With a view 0..1000 wide, a display of 100..2100 becomes 0..2000 and one of -1500..500
        // becomes -1000..1000; at zoom 1 any pan snaps back to 0..1000.
        if (!(left2 > left)) {
            left = left2
        }
        val right2: Float = left + width
        if (!(top2 > top)) {
            top = top2
        }
        val bottom2: Float = top + height
        if (right2 < right) {
            left = right - width
        } else {
            right = right2
        }
        if (bottom2 < bottom) {
            top = bottom - height
        } else {
            bottom = bottom2
        }
        rect2.set(left, top, right, bottom)
    }


}
