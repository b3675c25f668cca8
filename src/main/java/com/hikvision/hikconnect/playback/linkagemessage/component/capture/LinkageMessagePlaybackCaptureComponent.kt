/*
 * Supplies the linkage-message playback variant of the capture component: each factory override
 * returns this package's own capture controller or capture play view in place of the base ones.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.capture

import com.hikvision.hikconnect.playback.linkagemessage.component.capture.controller.LinkageMessagePlaybackCaptureController
import com.hikvision.hikconnect.playback.linkagemessage.component.capture.playview.LinkageMessagePlaybackCapturePlayView
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.capture.CaptureComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView

class LinkageMessagePlaybackCaptureComponent(fragment: PlayFragment) :
    CaptureComponent(fragment) {
    /**
     * Returns a new LinkageMessagePlaybackCaptureController on every call; isPlayView is not
     * consulted.
     */
    override fun createController(controller: IPlayController, isPlayView: Boolean): ComponentController? {
        return LinkageMessagePlaybackCaptureController(controller)
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return LinkageMessagePlaybackCapturePlayView(playView)
    }

    /**
     * Landscape reuses the same play view class as portrait, so both orientations get the
     * identical capture overlay.
     */
    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return LinkageMessagePlaybackCapturePlayView(playView)
    }
}
