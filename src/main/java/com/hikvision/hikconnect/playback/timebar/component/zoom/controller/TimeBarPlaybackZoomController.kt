/*
 * Restricts the base SDK zoom controller so time-bar playback zooms only with one window on
 * screen.
 */
package com.hikvision.hikconnect.playback.timebar.component.zoom.controller

import com.hikvision.hikconnect.playui.base.component.zoom.controller.ZoomSdkController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

/**
 * A missing component, fragment or layout counts as one window, leaving only the base check.
 */
class TimeBarPlaybackZoomController(playController: IPlayController) :
    ZoomSdkController(playController) {

    // Zoom is only allowed while a single window is shown
    override val isZoomEnabled: Boolean
        get() = super.isZoomEnabled && ((component?.fragment
            ?.getPlayLayout()
            ?.windowCount ?: 1) == 1)

}
