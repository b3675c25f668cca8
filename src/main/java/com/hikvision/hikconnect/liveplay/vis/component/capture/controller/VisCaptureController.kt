/*
 * Extends the shared capture controller so that a successful capture also refreshes the page
 * component's source display.
 */
package com.hikvision.hikconnect.liveplay.vis.component.capture.controller

import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class VisCaptureController(controller: IPlayController) : CaptureController(controller) {

    override fun onCaptureSuccess(path: String) {
        super.onCaptureSuccess(path)
       // Runs after the base handling; a null component is skipped, but a non-null one that is not
       // a PageComponent makes the nullable cast throw.
       component.let {
            (it as PageComponent?)?.showSource(playSource)
        }
    }
}
