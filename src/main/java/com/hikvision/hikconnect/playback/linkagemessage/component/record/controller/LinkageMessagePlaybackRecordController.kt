/*
 * Extends the base record controller so that this play source's panel is shown when recording
 * starts and hidden when recording fails.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.record.controller

import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class LinkageMessagePlaybackRecordController(
    playController: IPlayController
) : RecordController(playController) {


    override fun onRecordStarted() {
        super.onRecordStarted()
        component?.showSource(playSource)
    }

    override fun onRecordFailed() {
        super.onRecordFailed()
        component?.hideSource(playSource)
    }

}
