/*
 * Declares the main linkage-message playback page component: it identifies itself by
 * ComponentKey.LINKAGE_MESSAGE_PLAYBACK, answers every capability query with a fixed value, and
 * supplies the controller, play views and pages for each orientation. Portrait always gets the
 * portrait play view and page, while landscape picks pad or phone variants from Constant.isPad.
 * The class is open, so a subclass can override any of these choices.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.main

import com.hikvision.hikconnect.playback.linkagemessage.component.main.controller.LinkageMessagePlaybackMainController
import com.hikvision.hikconnect.playback.linkagemessage.component.main.page.LinkageMessagePlaybackMainPadFragment
import com.hikvision.hikconnect.playback.linkagemessage.component.main.page.LinkageMessagePlaybackMainPortraitFragment
import com.hikvision.hikconnect.playback.linkagemessage.component.main.playview.LinkageMessagePlaybackMainLandscapePlayView
import com.hikvision.hikconnect.playback.linkagemessage.component.main.playview.LinkageMessagePlaybackMainPadPlayView
import com.hikvision.hikconnect.playback.linkagemessage.component.main.playview.LinkageMessagePlaybackMainPortraitPlayView
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.constant.Constant

open class LinkageMessagePlaybackMainComponent(fragment: PlayFragment) :
    PageComponent(fragment) {
    override fun getKey(): ComponentKey = ComponentKey.LINKAGE_MESSAGE_PLAYBACK

    /**
     * Unconditionally true, like needsRedisplay, isSelectable and needsRelayout below; none of
     * them depends on state.
     */
    override fun isDisplayable(): Boolean {
        return true
    }

    override fun needsRedisplay(): Boolean {
        return true
    }

    override fun isSelectable(): Boolean {
        return true
    }

    override fun needsRelayout(): Boolean {
        return true
    }

    /**
     * Always MULTIPLE, whatever the orientation or device.
     */
    override fun getDisplayType(): DisplayType {
        return DisplayType.MULTIPLE
    }

    /**
     * isRePlay is ignored; a fresh LinkageMessagePlaybackMainController is built on every call.
     */
    override fun createController(playController: IPlayController, isRePlay: Boolean): ComponentController? {
        return LinkageMessagePlaybackMainController(playController)
    }

    /**
     * Used whatever the device type; only the landscape side branches on Constant.isPad.
     */
    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        return LinkageMessagePlaybackMainPortraitPlayView(playView)
    }

    /**
     * Constant.isPad picks the pad play view over the landscape one; the same flag drives
     * createLandscapePage.
     */
    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        return if (Constant.isPad) {
            LinkageMessagePlaybackMainPadPlayView(playView)
        } else {
            LinkageMessagePlaybackMainLandscapePlayView(playView)
        }
    }

    /**
     * The portrait page is built the same way on pad and phone.
     */
    override fun createPortraitPage(): IComponentPage? {
        return LinkageMessagePlaybackMainPortraitFragment()
    }

    /**
     * Without Constant.isPad there is no landscape page, so only the landscape play view is used.
     */
    override fun createLandscapePage(): IComponentPage? {
        return if (Constant.isPad) {
            LinkageMessagePlaybackMainPadFragment()
        } else {
            null
        }
    }

}
