/*
 * Registers the fullscreen operate bar as a page component keyed VIS_OPERATE_BAR that is always
 * displayable and selectable. It builds a VisFullOperateBarController from the play controller. It
 * supplies only a portrait page, a VisFullOperateBarFragment, with no play views and no landscape
 * page.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar

import com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.controller.VisFullOperateBarController
import com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.page.VisFullOperateBarFragment
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 全屏操作条组件
 */
class VisFullOperateBarComponent(
    fragment: VisFullscreenPlayFragment
) : PageComponent(fragment) {

    override fun getKey(): ComponentKey = ComponentKey.VIS_OPERATE_BAR

    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    override fun isDisplayable(): Boolean = true

    override fun isSelectable(): Boolean = true

    /**
     * Returns the private redisplay flag, which starts false and is never assigned in this class,
     * so this reports false; needsRelayout behaves the same way with its own flag.
     */
    override fun needsRedisplay(): Boolean = redisplay

    override fun needsRelayout(): Boolean = relayout

    private var redisplay: Boolean = false

    private var relayout: Boolean = false

    /**
     * The controller is built the same way whether or not isShow is set, because isShow is not
     * read.
     */
    override fun createController(playController: IPlayController, isShow: Boolean): ComponentController? {
        return VisFullOperateBarController(playController)
    }

    override fun createPlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    /**
     * Only the portrait slot yields a page, since both play-view factories and the landscape
     * factory return null, so this fragment is the bar's only UI.
     */
    override fun createPortraitPage(): IComponentPage? {
        return VisFullOperateBarFragment()
    }

    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? {
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        return null
    }
}
