/*
 * Sets up the zoom component for linked-message playback, giving a plain ZoomPlayView only through
 * the landscape factory.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.zoom

import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.zoom.ZoomComponent
import com.hikvision.hikconnect.playui.base.component.zoom.playview.ZoomPlayView
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView

class LinkageMessagePlaybackZoomComponent(playFragment: PlayFragment) :
    ZoomComponent(playFragment) {
    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        // Null means no zoom play view is created through this factory.
        return null
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
      return ZoomPlayView(playView)
    }
}
