/*
 * Once a snapshot is saved and the base capture handling has run, this controller shows the
 * capture page.
 */
package com.hikvision.hikconnect.playback.timebar.component.capture.controller

import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

open class TimeBarPlaybackCaptureController(playController: IPlayController) :
    CaptureController(playController) {

    final override fun onCaptureSuccess(capturePath: String) {
        // The base capture handling runs first, and then the component's page is shown; a null
        // component skips the display.
        super.onCaptureSuccess(capturePath)
        (component as PageComponent?)?.displayPage()
    }
}
