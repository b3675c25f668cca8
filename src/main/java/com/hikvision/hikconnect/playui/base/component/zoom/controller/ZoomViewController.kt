/*
 * Zoom controller whose apply methods do nothing, so only callbacks act on each request;
 * ZoomPlayView then scales and moves its own inner view.
 */
package com.hikvision.hikconnect.playui.base.component.zoom.controller

import com.hikvision.hikconnect.playui.base.controller.IPlayController

/**
 * Forwards scale to callbacks without touching any player.
 */
class ZoomViewController(playController: IPlayController): ZoomController(playController) {

    final override fun applyScale(scale: Float, centerX: Float, centerY: Float) {
    }

    final override fun applyTranslation(x: Float, y: Float) {
    }

    final override fun applyReset() {
    }

}
