/*
 * Leaves the display region untouched: the three hooks are empty, so zoomAt, panView and reset
 * still update scale and notify listeners.
 */
package com.hikvision.hikconnect.liveplay.base.component.zoom.controller

import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController

class ZoomViewController(livePlayController: ILivePlayController) :
    ZoomController(livePlayController) {

    final override fun panBy(dx: Float, dy: Float) {}

    final override fun zoomRegion(newZoom: Float, px: Float, py: Float) {}

    final override fun resetRegion() {
    }
}
