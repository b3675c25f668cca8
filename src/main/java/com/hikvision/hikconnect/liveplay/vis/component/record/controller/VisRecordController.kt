/*
 * Extends recording so the component shows the current play source when recording starts and hides
 * it when recording fails, each after the base handling; a null component is skipped.
 */
package com.hikvision.hikconnect.liveplay.vis.component.record.controller

import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class VisRecordController(playController: IPlayController) : RecordController(playController) {

    override fun onRecordStarted() {
        super.onRecordStarted()
        component?.showSource(playSource)
    }

    override fun onRecordFailed() {
        super.onRecordFailed()
        component?.hideSource(playSource)
    }
}
