/*
 * Zoom component that differs from ZoomComponent only in its play view, a RingZoomPlayView that
 * has its own scale label styling.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.zoom

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.zoom.ZoomComponent
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.fullscreen.component.zoom.view.RingZoomPlayView

class RingZoomComponent(fragment: Fragment) : ZoomComponent(fragment) {
    /**
     * Returns a fresh RingZoomPlayView for the given LivePlayView and never returns null.
     */
    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? =
        RingZoomPlayView(livePlayView)
}
