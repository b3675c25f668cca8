/*
 * Gives the segment playback page the base zoom behaviour. Both play-view factories return the
 * shared ZoomPlayView, so portrait and landscape use the same zoom view, and ZoomComponent's own
 * controller handling is kept as is.
 */
package com.hikvision.hikconnect.playback.segment.component.zoom

import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.zoom.ZoomComponent
import com.hikvision.hikconnect.playui.base.component.zoom.playview.ZoomPlayView
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView

class SegmentPlaybackZoomComponent(page: PlayFragment) : ZoomComponent(page) {
    override fun createPlayView(playView: PlayView): ComponentPlayView {
        return ZoomPlayView(playView)
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView {
        return ZoomPlayView(playView)
    }
}
