/*
 * Provides the capture controller and capture tip view for the fullscreen play page. The
 * controller is built from the parent controller alone. The same view class serves both portrait
 * and landscape, each attached to the parent view it is given.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.capture

import com.hikvision.hikconnect.liveplay.visfullscreen.component.capture.controller.VisFullCaptureController
import com.hikvision.hikconnect.liveplay.visfullscreen.component.capture.view.VisFullCaptureView
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.capture.CaptureComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView

class VisFullCaptureComponent(fragment: VisFullscreenPlayFragment) : CaptureComponent(fragment) {
    /**
     * isMainRegion is ignored, so every region gets the same controller type.
     */
    override fun createController(parentController: IPlayController, isMainRegion: Boolean): ComponentController? {
        return VisFullCaptureController(parentController)
    }

    override fun createPlayView(parentView: PlayView): ComponentPlayView? {
        return VisFullCaptureView(parentView)
    }

    /**
     * Landscape reuses the portrait view class with the landscape parent as its host, so both
     * orientations show the same capture tip layout.
     */
    override fun createLandscapePlayView(landscapeParentView: PlayView): ComponentPlayView? {
        return VisFullCaptureView(landscapeParentView)
    }
}
