package com.hikvision.hikconnect.playui.base.component.zoom.controller

import com.hikvision.hikconnect.playui.base.controller.IPlayController

/**
 * Forwards scale to callbacks without touching any player; the null controller means it must not
 * call into playController.
 */
class ZoomViewController protected constructor(): ZoomController(null as IPlayController) {

    final override fun applyScale(scale: Float, centerX: Float, centerY: Float) {
    }

    final override fun applyTranslation(x: Float, y: Float) {
    }

    final override fun applyReset() {
    }

}
