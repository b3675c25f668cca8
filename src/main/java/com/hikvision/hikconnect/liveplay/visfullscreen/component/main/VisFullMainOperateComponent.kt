/*
 * Registers the fullscreen operate bar under the VIS_OPERATE_MAIN key. It reuses the operate
 * controller from the vis package and builds the fullscreen operate view for portrait only. It
 * reports itself as selectable with the UNITY display type.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.main

import com.hikvision.hikconnect.liveplay.vis.component.main.controller.VisMainOperateController
import com.hikvision.hikconnect.liveplay.visfullscreen.component.main.view.VisFullMainOperateView
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

class VisFullMainOperateComponent(fragment: VisFullscreenPlayFragment) : Component(fragment) {
    override fun getKey(): ComponentKey = ComponentKey.VIS_OPERATE_MAIN

    /**
     * isMainRegion is ignored, so every region gets a VisMainOperateController.
     */
    override fun createController(parentController: IPlayController, isMainRegion: Boolean): ComponentController? {
        return VisMainOperateController(parentController)
    }

    override fun createPlayView(parentView: PlayView): ComponentPlayView? {
        return VisFullMainOperateView(parentView)
    }

    /**
     * Returns null, so this component creates no landscape view.
     */
    override fun createLandscapePlayView(landscapeParentView: PlayView): ComponentPlayView? {
        return null
    }

    /**
     * Relayout follows the private selected flag, which is false at construction.
     */
    override fun needsRelayout(): Boolean {
        return selected
    }

    override fun getDisplayType() = DisplayType.UNITY

    override fun isSelectable(): Boolean = true

    private var selected = false
}
