/*
 * Declares the title component of the VIS live-play page to the play UI framework. It answers the
 * framework's display queries with fixed values, builds a VisTitleController on the given play
 * controller, and supplies VisTitlePortraitFragment as its page rather than any play-view overlay.
 */
package com.hikvision.hikconnect.liveplay.vis.component.title

import com.hikvision.hikconnect.liveplay.vis.component.message.controller.VisTitleController
import com.hikvision.hikconnect.liveplay.vis.component.title.page.VisTitlePortraitFragment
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

/**
 * Every flag below is a constant, so the title is always displayable and selectable and is always
 * redisplayed and relaid out; the component is keyed as ComponentKey.TITLE with the UNITY display
 * type.
 */
class VisTitleComponent(livePlayFragment: VisLivePlayFragment) : PageComponent(livePlayFragment) {
    override fun isDisplayable(): Boolean {
        return true
    }

    override fun needsRedisplay(): Boolean {
        return true
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    override fun getKey(): ComponentKey {
        return ComponentKey.TITLE
    }

    override fun isSelectable(): Boolean {
        return true
    }

    /**
     * Each call wraps playController in a new VisTitleController; the flag argument is ignored.
     */
    override fun createController(playController: IPlayController, flag: Boolean): ComponentController? {
        return VisTitleController(playController)
    }

    override fun needsRelayout(): Boolean {
        return true
    }

    /**
     * No play-view overlay is created in either orientation, so the title exists only as a page.
     */
    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        // The landscape page reuses the portrait fragment and is created only when Constant.isPad is
        // true; otherwise there is no landscape title.
        return if (Constant.isPad) {
            VisTitlePortraitFragment()
        } else {
            null
        }
    }

    override fun createPortraitPage(): IComponentPage? {
        return VisTitlePortraitFragment()
    }

}
