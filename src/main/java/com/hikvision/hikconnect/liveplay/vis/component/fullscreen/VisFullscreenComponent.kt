/*
 * Registers a fullscreen entry under ComponentKey.FULLSCREEN for the VIS live page that
 * contributes only a controller and no play view in either orientation. Both flags are vals fixed
 * at false, so the component always reports itself as not selectable and as needing no relayout.
 * All fullscreen behaviour therefore lives in VisFullscreenController.
 */
package com.hikvision.hikconnect.liveplay.vis.component.fullscreen

import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller.VisFullscreenController
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

class VisFullscreenComponent(fragment: VisLivePlayFragment) : Component(fragment) {
    private val fullscreenAvailable = false
    private val fullscreenActive = false

    override fun getKey(): ComponentKey = ComponentKey.FULLSCREEN

    override fun isSelectable(): Boolean = fullscreenAvailable

    override fun needsRelayout(): Boolean = fullscreenActive

    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    /**
     * landscape is ignored; the same controller type is returned for both orientations.
     */
    override fun createController(
        controller: IPlayController,
        landscape: Boolean
    ): ComponentController? {
        return VisFullscreenController(controller)
    }

    override fun createPlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return null
    }
}
