/*
 * Plugs segment-playback recording into the base RecordComponent by supplying its parts through
 * factory methods that the base class calls. It pairs a controller built on the shared play
 * controller with a play view for each orientation. Portrait and landscape both get a
 * SegmentPlaybackRecordPlayView, so the record UI is the same on rotation.
 */
package com.hikvision.hikconnect.playback.segment.component.record

import com.hikvision.hikconnect.playback.segment.component.record.controller.SegmentPlaybackRecordController
import com.hikvision.hikconnect.playback.segment.component.record.playview.SegmentPlaybackRecordPlayView
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.record.RecordComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView

class SegmentPlaybackRecordComponent(page: PlayFragment) : RecordComponent(page) {
    /**
     * The flag argument is ignored, and each call builds a new controller around the given play
     * controller.
     */
    override fun createController(playController: IPlayController, flag: Boolean): ComponentController {
        return SegmentPlaybackRecordController(playController)
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView {
        return SegmentPlaybackRecordPlayView(playView)
    }

    override fun createLandscapePlayView(landscapePlayView: PlayView): ComponentPlayView {
        return SegmentPlaybackRecordPlayView(landscapePlayView)
    }
}
