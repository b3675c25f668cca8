/*
 * Registers the recent-live recovery component with the page framework under ComponentKey.RECOVERY
 * and DisplayType.UNITY. It supplies a new RecoveryRecentLiveFragment as both its portrait and its
 * landscape page. It provides no overlay play view and no controller. The three private flags
 * start as false and are never reassigned in this class. As a result, isPortraitSupported,
 * isLandscapeSupported and isAvailable all return false.
 */
package com.hikvision.hikconnect.liveplay.base.component.recovery

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.recovery.page.RecoveryRecentLiveFragment
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class RecoveryRecentLiveComponent(fragment: Fragment) : PageComponent(fragment) {

    private var isDialog = false
    private var isLandscape = false
    private var isAvailable = false
    private val componentKey: ComponentKey = ComponentKey.RECOVERY
    private val displayType: DisplayType = DisplayType.UNITY

    override fun getComponentKey(): ComponentKey {
        return componentKey
    }

    /**
     * Returning null means no layer is added to the live play view for this component.
     */
    override fun createPlayView(playView: LivePlayView): ComponentPlayView? {
        return null
    }

    override fun getDisplayType(): DisplayType {
        return displayType
    }

    /**
     * Portrait support is taken from isDialog, not from a separate portrait flag.
     */
    override fun isPortraitSupported(): Boolean {
        return isDialog
    }

    override fun isLandscapeSupported(): Boolean {
        return isLandscape
    }

    /**
     * Each call builds a new fragment, so the portrait and landscape pages never share state.
     */
    override fun createPortraitPage(): IComponentPage? {
        return RecoveryRecentLiveFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return RecoveryRecentLiveFragment()
    }

    /**
     * No controller is created, whatever controller or full-screen value is passed in.
     */
    override fun createController(
        controller: ILivePlayController,
        isFullScreen: Boolean
    ): ComponentController? {
        return null
    }

    override fun isAvailable(): Boolean {
        return isAvailable
    }
}
