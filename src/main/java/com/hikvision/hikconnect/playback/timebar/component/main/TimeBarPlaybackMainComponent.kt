/*
 * This class sets up the main time-bar playback component as a page component. It is always
 * displayable and selectable, asks for redisplay and relayout, and hides itself automatically.
 * Each factory method builds a new object. These are a plain ComponentController, the same play
 * view class for portrait and landscape, and separate portrait and landscape tab fragments as
 * pages.
 */
package com.hikvision.hikconnect.playback.timebar.component.main

import com.hikvision.hikconnect.playback.timebar.component.main.playview.TimeBarPlaybackMainPlayView
import com.hikvision.hikconnect.playback.timebar.component.main_v2.page.TabPlaybackMainLandFragment
import com.hikvision.hikconnect.playback.timebar.component.main_v2.page.TabPlaybackMainPortraitFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

open class TimeBarPlaybackMainComponent
constructor(fragment: PlayFragment) : PageComponent(fragment) {
    override fun getKey(): ComponentKey {
        return ComponentKey.TIME_BAR_PLAYBACK
    }

    override fun isDisplayable(): Boolean {
        return true
    }

    override fun needsRedisplay(): Boolean {
        return true
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    override fun isSelectable(): Boolean {
        return true
    }

    override fun needsRelayout(): Boolean {
        return true
    }

    override val autoHide: Boolean
        get() = true

    // This fixed value of 5 is returned on every call, and the code that reads it decides how it
    // is used.
    override val landscapeTimeout: Int
        get() = 5

    // handleJump is ignored, and the controller adds no behaviour beyond ComponentController
    // around the given play controller.
    override fun createController(playController: IPlayController, handleJump: Boolean): ComponentController? {
        return ComponentController(playController)
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return TimeBarPlaybackMainPlayView(playView)
    }

    // Landscape uses the same play view class as portrait, so only the wrapped PlayView differs
    // between orientations.
    override fun createLandscapePlayView(landscapePlayView: PlayView): ComponentPlayView? {
        return TimeBarPlaybackMainPlayView(landscapePlayView)
    }

    // The portrait and landscape pages are different fragment classes, and a new fragment is
    // created on every call.
    override fun createPortraitPage(): IComponentPage? {
        return TabPlaybackMainPortraitFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return TabPlaybackMainLandFragment()
    }
}
