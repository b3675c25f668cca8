/*
 * Page component for choosing the live-play grid of 1, 4, 9, 12 or 16 windows. It creates no
 * controller and no play view and reports itself unavailable, so it acts only through its portrait
 * and landscape pages. Both pages are WindowModeFragment subclasses. When windowMode is set, the
 * base class stores the value, and then each page that exists re-runs updateSelection to refresh
 * which button is highlighted.
 */
package com.hikvision.hikconnect.liveplay.main.component.windowmode

import android.view.View

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.main.component.IMainPageComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.windowmode.page.WindowModeFragment
import com.hikvision.hikconnect.liveplay.main.component.windowmode.page.WindowModeLandscapeFragment
import com.hikvision.hikconnect.liveplay.main.component.windowmode.page.WindowModePortraitFragment

class WindowModeComponent(fragment: Fragment) : PageComponent(fragment), IMainPageComponent {

    /**
     * 支持竖屏显示
     */
    override fun isPortraitSupported(): Boolean {
        return true
    }

    /**
     * 支持横屏显示
     */
    override fun isLandscapeSupported(): Boolean {
        return true
    }

    /**
     * Returns false: the component shows no camera (the availability check only gates showCamera);
     * its pages show through the orientation checks.
     */
    override fun isAvailable(): Boolean {
        return false
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    /**
     * 功能按钮（Tab或者竖屏按钮)
     */
    override fun getOperationButton(): IOperationButton<out View>? {
        return null
    }

    /**
     * Only the landscape delay and landscape-fixed flag are overridden here; unlike
     * MainTrafficComponent, portraitDelay and isPortraitFixed keep PageComponent's behaviour.
     */
    override val landscapeDelay: Int get() {
        return 3
    }

    /**
     * 横屏列表下，是否固定在屏幕中
     */
    override fun isLandscapeFixed(): Boolean {
        return true
    }

    /**
     * Tab与竖屏之中切换保持状态
     */
    override fun isSticky(): Boolean {
        return true
    }

    /**
     * 当前竖屏是否横屏
     */
    override fun isPageLandscape(): Boolean {
        return false
    }

    /**
     * 当前竖屏是否可见
     */
    override fun isPageVisible(): Boolean {
        return true
    }

    override var windowMode: WindowMode
        get() = super.windowMode

        set(mode) {
        // The nullable casts skip a page that has not been created. Both factories below return
        // WindowModeFragment subclasses, which these casts depend on; a page of any other type
        // would throw ClassCastException.
        super.windowMode = mode
        (portraitPage as WindowModeFragment?)?.updateSelection()
        (landscapePage as WindowModeFragment?)?.updateSelection()
    }

    /**
     * Returns a new picker on each call; its button highlight comes from updateSelection once its
     * view is created.
     */
    override fun createPortraitPage(): IComponentPage? {
        return WindowModePortraitFragment()
    }

    /**
     * The landscape page is built unconditionally, unlike MainTrafficComponent, which skips it
     * when Constant.isPad is set.
     */
    override fun createLandscapePage(): IComponentPage? {
        return WindowModeLandscapeFragment()
    }

    /**
     * Returns null, as createPlayView does, so the component attaches nothing to the player itself
     * and does its work only through its pages.
     */
    override fun createController(controller: ILivePlayController, protal: Boolean): ComponentController? {
        return null
    }

    override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        return null
    }

    /**
     * WINDOW_MODE is the key that identifies this component wherever components are looked up by
     * ComponentKey.
     */
    override fun getComponentKey(): ComponentKey {
        return ComponentKey.WINDOW_MODE
    }
}
