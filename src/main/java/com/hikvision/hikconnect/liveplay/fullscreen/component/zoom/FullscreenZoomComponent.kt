/*
 * Electronic zoom component for the fullscreen page: it keeps everything from ZoomComponent and
 * only changes which play view is created.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.zoom

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.zoom.ZoomComponent
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.fullscreen.component.zoom.view.FullscreenZoomPlayView

/**
 *用于全屏页的电子放大组件
 */

class FullscreenZoomComponent(fragment: Fragment) : ZoomComponent(fragment) {
    /**
     * Builds a new FullscreenZoomPlayView around the given LivePlayView on every call, so it never
     * returns null.
     */
    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? =
        FullscreenZoomPlayView(livePlayView)
}
