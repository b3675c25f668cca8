/*
 * Plugs the visual-intercom operate bar into the play page framework, and it supplies only a
 * landscape page plus a controller. There are no portrait page and no play views, because those
 * factories return null. The visible, selectable and expandable flags are private and never
 * reassigned, so isDisplayable, needsRedisplay and needsRelayout report false. isSelectable always
 * reports true. The controller is built from the play controller alone, and showDisplay is
 * ignored.
 */
package com.hikvision.hikconnect.liveplay.vis.component.operatebar

import com.hikvision.hikconnect.liveplay.vis.component.operatebar.controller.VisOperateBarController
import com.hikvision.hikconnect.liveplay.vis.component.operatebar.page.VisOperateBarFragment
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

class VisOperateBarComponent(livePlayFragment: VisLivePlayFragment) :
    PageComponent(livePlayFragment) {
    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        // This is the only page the component creates, so the bar is shown only in the landscape
        // layout.
        return VisOperateBarFragment()
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return null
    }

    override fun createPortraitPage(): IComponentPage? {
        return null
    }

    override fun needsRedisplay(): Boolean {
        // This reads the private selectable flag, not isSelectable(), so it stays false even
        // though isSelectable returns true.
        return selectable
    }

    override fun isSelectable(): Boolean {
        return true
    }

    override fun isDisplayable(): Boolean {
        return visible
    }

    override fun needsRelayout(): Boolean {
        return expandable
    }

    override fun createController(
        playController: IPlayController,
        showDisplay: Boolean
    ): ComponentController? {
        // A new controller is created for each call, and it finds the intercom and lock components
        // itself in onInitialize.
        return VisOperateBarController(playController)
    }

    override fun getKey(): ComponentKey {
        return ComponentKey.VIS_OPERATE_BAR
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    private var visible: Boolean = false

    private var selectable: Boolean = false

    private var expandable: Boolean = false
}
