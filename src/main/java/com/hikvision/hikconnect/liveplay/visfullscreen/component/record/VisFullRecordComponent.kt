/*
 * Plugs a page-specific record controller and record view into the RecordComponent base class
 * through its factory methods. The base class drives recording, and these two subclasses decide
 * how recording looks and reacts on the fullscreen page.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.record

import com.hikvision.hikconnect.liveplay.visfullscreen.component.record.controller.VisFullRecordController
import com.hikvision.hikconnect.liveplay.visfullscreen.component.record.view.VisFullRecordView
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.record.RecordComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView

class VisFullRecordComponent(fragment: VisFullscreenPlayFragment) : RecordComponent(fragment) {

    override fun createController(controller: IPlayController, enabled: Boolean): ComponentController? {
        return VisFullRecordController(controller)
    }

    /**
     * The landscape and the regular play view both get a VisFullRecordView wrapping the given
     * PlayView, so the record overlay is the same for both.
     */
    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return VisFullRecordView(playView)
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return VisFullRecordView(playView)
    }

}
