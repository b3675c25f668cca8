/*
 * Extends the base record controller so that, after the base handling has run, the play source is
 * shown on the component when recording starts and hidden when it fails.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.record.controller

import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class VisFullRecordController(controller: IPlayController) : RecordController(controller) {


    override fun onRecordStarted() {
        super.onRecordStarted()
        component?.showSource(playSource)
    }

    override fun onRecordFailed() {
        super.onRecordFailed()
        component?.hideSource(playSource)
    }
}
