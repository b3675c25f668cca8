/*
 * Declares the noise cancelling component for live play, keyed NOISE_CANCELLING with the MULTIPLE
 * display type. As a page component it supplies a NoiseCancellingController for events and level
 * changes. It also supplies a NoiseCancellingLevelFragment as the level page in either
 * orientation, with each orientation gated by its own private flag.
 */
package com.hikvision.hikconnect.liveplay.base.component.noisecancelling

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.noisecancelling.controller.NoiseCancellingController
import com.hikvision.hikconnect.liveplay.base.component.noisecancelling.page.NoiseCancellingLevelFragment
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

/**
 * Description : 抗噪组件
 *
 */
open class NoiseCancellingComponent(hostChildFragment: Fragment) :
    PageComponent(hostChildFragment) {

    override fun getComponentKey() = ComponentKey.NOISE_CANCELLING
    override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE

    /**
     * All three flags start false and nothing in this class sets them, so by default the component
     * reports itself unavailable and offers neither page.
     */
    private var available = false
    private var levelPageEnabled = false
    private var levelPageVisible = false

    override fun isAvailable(): Boolean = available

    override fun createController(
        hostController: ILivePlayController,
        enabled: Boolean
    ): ComponentController? {
        return NoiseCancellingController(hostController)
    }

    /**
     * The portrait page follows levelPageEnabled, while the landscape page follows
     * levelPageVisible.
     */
    override fun isPortraitSupported() = levelPageEnabled
    override fun isLandscapeSupported() = levelPageVisible

    override fun createPortraitPage(): IComponentPage? {
        // A fresh fragment is made on each call, and both orientations use the same page class.
        return NoiseCancellingLevelFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return NoiseCancellingLevelFragment()
    }

    override fun createPlayView(hostView: LivePlayView): ComponentPlayView? {
        return null
    }
}
