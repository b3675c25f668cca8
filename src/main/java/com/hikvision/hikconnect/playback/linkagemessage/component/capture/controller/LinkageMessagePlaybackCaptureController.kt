/*
 * Makes a successful capture also show this component's play source after the base handling.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.capture.controller

import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class LinkageMessagePlaybackCaptureController(playController: IPlayController) :
    CaptureController(playController) {
    override fun onCaptureSuccess(path: String) {
        // Runs the base handling first; with a null component the showSource call is skipped.
        super.onCaptureSuccess(path)
        (component as PageComponent?)?.showSource(playSource)
    }
}
