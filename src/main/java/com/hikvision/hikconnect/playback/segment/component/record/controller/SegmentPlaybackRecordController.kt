/*
 * Extends the base record controller so this component's source is shown once recording starts and
 * hidden again when it fails.
 */
package com.hikvision.hikconnect.playback.segment.component.record.controller

import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class SegmentPlaybackRecordController(playController: IPlayController) : RecordController(playController) {

    override fun onRecordStarted() {
        super.onRecordStarted()
        // Runs after the base handling, and is skipped when no component is attached.
        component?.showSource(playSource)
    }

    override fun onRecordFailed() {
        super.onRecordFailed()
        component?.hideSource(playSource)
    }

}
