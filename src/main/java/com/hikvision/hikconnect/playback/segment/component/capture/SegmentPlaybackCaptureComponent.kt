/*
 * Wires the capture feature into segment playback by giving the shared capture component a
 * segment-specific controller and play view. The component itself only chooses these classes.
 */
package com.hikvision.hikconnect.playback.segment.component.capture

import com.hikvision.hikconnect.playback.segment.component.capture.controller.SegmentPlaybackCaptureController
import com.hikvision.hikconnect.playback.segment.component.capture.playview.SegmentPlaybackCapturePlayView
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.capture.CaptureComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView

class SegmentPlaybackCaptureComponent(fragment: PlayFragment): CaptureComponent(fragment) {

    override fun createController(
        playController: IPlayController,
        isPortrait: Boolean
    ): ComponentController? {
        // isPortrait is ignored, so the same controller type is built for either orientation.
        return SegmentPlaybackCaptureController(playController)
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return SegmentPlaybackCapturePlayView(playView)
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        // Landscape uses the same play view class as portrait. That view picks its own bottom
        // margin from the orientation each time it is displayed.
        return SegmentPlaybackCapturePlayView(playView)
    }

}
