/*
 * Extends the base capture controller so that, after a successful capture, this component is shown
 * for the current play source.
 */
package com.hikvision.hikconnect.playback.segment.component.capture.controller

import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class SegmentPlaybackCaptureController(playController: IPlayController): CaptureController(
    playController
) {
    override fun onCaptureSuccess(capturePath: String) {
        // The base handling runs before the show call. If component is null, nothing is shown.
        super.onCaptureSuccess(capturePath)
        (component as PageComponent?)?.showSource(playSource)
    }
}
