/*
 * Extends the base record controller so the owning component shows the play source while recording
 * and hides it again when recording ends. Each hook calls the base first; on stop the component is
 * also cast to PageComponent and asked to display its page, and on failure only the source is
 * hidden.
 */
package com.hikvision.hikconnect.playback.timebar.component.record.controller

import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

class TimeBarPlaybackRecordController(playerController: IPlayController) :
    RecordController(playerController) {

    override fun onRecordStarted() {
        super.onRecordStarted()
        // A local copy lets the null check cover the call that follows.
        val component = component
        if (component != null) {
            component.showSource(playSource)
        }
    }

    override fun onRecordStopped(path: String?, encrypt: Boolean) {
        super.onRecordStopped(path, encrypt)
        val component = component
        if (component != null) {
            component.hideSource(playSource)
        }
        // A null component passes the cast; a non-null component that is not a PageComponent makes
        // the cast throw.
        val pageComponent = component as PageComponent?
        if (pageComponent != null) {
            // displayPage runs after hideSource, so the page is shown once the source is hidden.
            pageComponent.displayPage()
        }
    }

    override fun onRecordFailed() {
        super.onRecordFailed()
        val component = component
        if (component != null) {
            component.hideSource(playSource)
        }
    }
}
