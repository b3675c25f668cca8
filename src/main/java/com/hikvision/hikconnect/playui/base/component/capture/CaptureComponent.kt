/*
 * Page component for capture in which each of the display, redisplay, selection and relayout
 * checks is answered by one private flag, all defaulting to false. It supplies a CaptureController
 * wrapped around the play controller for both orientations. It creates no play views or pages of
 * its own.
 */
package com.hikvision.hikconnect.playui.base.component.capture

import com.hikvision.hikconnect.playui.base.component.base.DisplayType
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 抓拍组件
 */
open class CaptureComponent(fragment: PlayFragment) : PageComponent(fragment) {

    /**
     * Backs isDisplayable.
     */
    private var recording: Boolean = false
    /**
     * 当前组件需要恢复显示
     */
    private var paused: Boolean = false
    /**
     * 当前组件可选中
     */
    private var enabled: Boolean = false
    /**
     * 当前组件需要重新排版
     */
    private var visible: Boolean = false
    final override fun getKey() = ComponentKey.CAPTURE

    /**
     * 当前组件的总体显示规则
     */
    final override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE

    /**
     * 当前组件是否可显示
     */
    final override fun isDisplayable(): Boolean {
        // The displayability answer is the recording flag.
        return recording
    }

    /**
     * 当前组件是否需要重新显示
     */
    final override fun needsRedisplay(): Boolean {
        // Redisplay is answered by the paused flag.
        return paused
    }

    /**
     * 当前组件是否可选中
     */
    final override fun isSelectable(): Boolean {
        // Selectability comes from the enabled flag.
        return enabled
    }

    /**
     * 当前组件是否需要重新排版
     */
    final override fun needsRelayout(): Boolean {
        // Relayout is answered by the visible flag, not by whether the component is on screen.
        return visible
    }

    override fun createController(controller: IPlayController, isLandscape: Boolean): ComponentController? {
        // The isLandscape argument is not used, so both orientations get the same kind of
        // controller.
        return CaptureController(controller)
    }

    override fun createPlayView(playView: PlayView): ComponentPlayView? {
        // Returns null, so the component adds no play view layer in portrait.
        return null
    }

    override fun createLandscapePlayView(playView: PlayView): ComponentPlayView? {
        // Returns null, so there is no landscape play view layer either.
        return null
    }

    override fun createPortraitPage(): IComponentPage? {
        // Returns null, so this component provides no portrait page object.
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        // Returns null, so there is no landscape page object either.
        return null
    }
}
