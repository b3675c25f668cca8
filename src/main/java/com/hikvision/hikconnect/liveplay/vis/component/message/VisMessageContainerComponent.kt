/*
 * Plugs the message container into the VIS live-play page as a fixed component under the
 * VIS_MESSAGE key. A portrait page is always built, while a landscape page is built only on pads.
 * Both orientations share one controller type, and no play-view overlay is created. The remaining
 * overrides return constants, so the component is displayable but not selectable and never asks
 * for relayout or redisplay.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message

import com.hikvision.hikconnect.liveplay.vis.component.message.controller.VisMessageContainerController
import com.hikvision.hikconnect.liveplay.vis.component.message.page.VisMessageContainerLandscapePage
import com.hikvision.hikconnect.liveplay.vis.component.message.page.VisMessageContainerPortraitPage
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.constant.Constant

class VisMessageContainerComponent(fragment: VisLivePlayFragment) : PageComponent(fragment) {


    override fun createPortraitPage(): IComponentPage? {

        return VisMessageContainerPortraitPage()
    }

    override fun createLandscapePage(): IComponentPage? {
        // On devices where Constant.isPad is false no landscape page object is created.
        if (Constant.isPad) {
            return VisMessageContainerLandscapePage()
        }
        return null
    }

    /**
     * isLandscapePage is ignored, so the same controller type backs both orientations.
     */
    override fun createController(controller: IPlayController, isLandscapePage: Boolean): ComponentController? {
        return VisMessageContainerController(controller)
    }

    /**
     * Neither orientation adds a view over the playing video.
     */
    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return null
    }

    override fun getKey(): ComponentKey {
        return ComponentKey.VIS_MESSAGE
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    override fun isDisplayable(): Boolean {
        return true
    }

    /**
     * These constant flags hold for the component's whole lifetime; none depends on state.
     */
    override fun isSelectable(): Boolean {

        return false
    }

    override fun needsRelayout(): Boolean {

        return false
    }

    override fun needsRedisplay(): Boolean {
        return false
    }
}
