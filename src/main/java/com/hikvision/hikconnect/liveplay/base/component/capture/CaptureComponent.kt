/*
 * Declares the capture feature as a page component: it creates a CaptureController and a
 * CaptureFragment page for each orientation, and adds no overlay to the play picture. Its
 * portrait, landscape and availability answers come from private flags that start false and are
 * not changed in this class. Both orientation delays return the same value, 3.
 */
package com.hikvision.hikconnect.liveplay.base.component.capture

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.liveplay.base.component.capture.page.CaptureFragment
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

/**
 * 截图功能组件
 */
open class CaptureComponent(fragment: Fragment) : PageComponent(fragment) {

    private val key = ComponentKey.CAPTURE

    final override fun getComponentKey(): ComponentKey = key

    private var previewEnabled: Boolean = false

    private var playbackEnabled: Boolean = false

    private var soundEnabled: Boolean = false

    /**
     * Portrait support reads previewEnabled and landscape support reads playbackEnabled; both
     * methods are final, so subclasses cannot change either answer.
     */
    final override fun isPortraitSupported(): Boolean {
        return previewEnabled
    }

    final override fun isLandscapeSupported(): Boolean {
        return playbackEnabled
    }

    final override fun isAvailable(): Boolean = soundEnabled

    private val displayType = DisplayType.MULTIPLE

    final override fun getDisplayType(): DisplayType = displayType

    final override fun createController(
        livePlayController: ILivePlayController,
        portrait: Boolean
    ): ComponentController? {
        // The portrait flag is ignored, so both orientations get the same controller type, built
        // on the shared live play controller.
        return CaptureController(livePlayController)
    }

    override fun createPortraitPage(): IComponentPage? {
        return CaptureFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return CaptureFragment()
    }

    /**
     * Returning null means this component adds no view to the play picture.
     */
    final override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? = null

    private val minCount = 3

    private val maxCount = 3

    final override val portraitDelay: Int get() = minCount

    final override val landscapeDelay: Int get() = maxCount
}
