/*
 * Supplies the VIS record component's parts: the portrait and landscape play views are both a
 * VisFullRecordView wrapping the given PlayView. The controller is a VisRecordController built
 * from the play controller, and the same controller type is created whatever the full-screen flag
 * says.
 */
package com.hikvision.hikconnect.liveplay.vis.component.record

import com.hikvision.hikconnect.liveplay.vis.component.record.controller.VisRecordController
import com.hikvision.hikconnect.liveplay.visfullscreen.component.record.view.VisFullRecordView
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.record.RecordComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView

/**
 * Record component of the VIS live play page
 */
class VisRecordComponent(page: VisLivePlayFragment) : RecordComponent(page) {
    
    override fun createPlayView(view: PlayView): ComponentPlayView? {
        return VisFullRecordView(view)
    }
    
    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return VisFullRecordView(view)
    }
    
    override fun createController(playController: IPlayController, isFullScreen: Boolean): ComponentController? {
        return VisRecordController(playController)
    }
}
