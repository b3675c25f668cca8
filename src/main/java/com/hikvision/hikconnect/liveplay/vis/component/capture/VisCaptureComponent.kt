/*
 * Adapts the shared capture component to the VIS live-play fragment by supplying its own play view
 * and controller, which CaptureComponent obtains through these factory overrides.
 */
package com.hikvision.hikconnect.liveplay.vis.component.capture

import com.hikvision.hikconnect.liveplay.vis.component.capture.controller.VisCaptureController
import com.hikvision.hikconnect.liveplay.vis.component.capture.view.VisCapturePlayView
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.capture.CaptureComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView

class VisCaptureComponent(fragment: VisLivePlayFragment) : CaptureComponent(fragment){

    override fun createPlayView(view: PlayView): ComponentPlayView? {
        return VisCapturePlayView(view)
    }

    /**
     * Landscape gets the same view class as portrait, so both orientations use the
     * vis_record_play_view layout.
     */
    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return VisCapturePlayView(view)
    }

    /**
     * isLandscape is ignored; one controller type serves both orientations.
     */
    override fun createController(controller: IPlayController, isLandscape: Boolean): ComponentController? {
        return VisCaptureController(controller)
    }
}
