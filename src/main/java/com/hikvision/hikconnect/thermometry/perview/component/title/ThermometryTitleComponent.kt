/*
 * Declares the thermometry live view's title bar as a page component registered under
 * ComponentKey.TITLE. It supplies no play views and no portrait page. In landscape it builds a
 * ThermometryTitleFragment as its page, and in either orientation it builds a
 * ThermometryTitleController over the host play controller. Its fixed flags make it always
 * displayable and redisplayable, never selectable or relaid out, and auto-hiding with a landscape
 * timeout of 5.
 */
package com.hikvision.hikconnect.thermometry.perview.component.title

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.thermometry.perview.ThermometryLivePlayFragment
import com.hikvision.hikconnect.thermometry.perview.component.title.controller.ThermometryTitleController
import com.hikvision.hikconnect.thermometry.perview.component.title.page.ThermometryTitleFragment

class ThermometryTitleComponent(fragment: ThermometryLivePlayFragment):
        PageComponent(fragment) {

    override fun isDisplayable(): Boolean {
        return true
    }

    override fun needsRedisplay(): Boolean {
        return true
    }

    override fun getKey(): ComponentKey {
        return ComponentKey.TITLE
    }

    override fun isSelectable(): Boolean {
        return false
    }

    override fun needsRelayout(): Boolean {
        return false
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    /**
     * Both play-view factories return null, so the component draws nothing over the video itself;
     * its only visible part is the landscape page.
     */
    override fun createPlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    /**
     * isLandscape is ignored: the same controller type is built for both orientations, though only
     * landscape has a page to use it.
     */
    override fun createController(
        playController: IPlayController, isLandscape: Boolean
    ): ComponentController? {
        return ThermometryTitleController(playController)
    }

    override val autoHide: Boolean
        get() = true

    override val landscapeTimeout: Int
        get() = 5

    /**
     * With no portrait page, the component shows nothing in portrait.
     */
    override fun createPortraitPage(): IComponentPage? {
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        return ThermometryTitleFragment()
    }
}
