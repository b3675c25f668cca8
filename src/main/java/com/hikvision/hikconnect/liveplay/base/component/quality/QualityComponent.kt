/*
 * Plugs the quality component into the page framework with a fixed key, a single display type,
 * portrait and landscape pages, no play view and a controller chosen by locality. The support and
 * availability checks return private flags that start false and are not changed here. A
 * window-mode change is pushed to every QualityController. On a switch to one window, a controller
 * restarts play when its cached stream state differs from the current video level. The companion
 * object caps the number of main-stream windows at 4 or 1.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality

import com.hikvision.hikconnect.sdk.util.LocalInfo
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityController
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityHcController
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityLocalController
import com.hikvision.hikconnect.liveplay.base.component.quality.page.QualityLandscapeFragment
import com.hikvision.hikconnect.liveplay.base.component.quality.page.QualityPortraitFragment
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType

/**
 * 清晰度相关的Component
 *
 *
 */
open class QualityComponent(fragment: Fragment) : PageComponent(fragment) {

    private val componentKey = ComponentKey.QUALITY

    private var qualityAdjustable = false

    private var previewQualityAdjustable = false

    private var compactLayout = false

    private val displayType = DisplayType.SINGLE

    final override fun getComponentKey(): ComponentKey {
        return componentKey
    }

    final override fun isPortraitSupported(): Boolean {
        return qualityAdjustable
    }

    final override fun isLandscapeSupported(): Boolean {
        return previewQualityAdjustable
    }

    final override fun isAvailable(): Boolean {
        return compactLayout
    }

    final override fun getDisplayType(): DisplayType {
        return displayType
    }

    final override var windowMode: WindowMode
        get() = super.windowMode

        set(windowMode) {
        // When the mode is unchanged it returns early, so no controller is touched and play is not
        // restarted.
        if (super.windowMode == windowMode) {
            return
        }
        super.windowMode = windowMode
        // Only controllers whose own mode differs are updated; a controller that already holds the
        // new mode is skipped entirely, including the restart check.
        getControllers<QualityController>().forEach {
            // 窗口模式改变
            if (it.windowMode != windowMode) {
                it.windowMode = windowMode
                // 切换到一分屏
                if (windowMode == WindowMode.ONE) {
                    // 码流改变了
                    if (it.cameraInfo?.cameraInfoEx != null && it.cameraInfo!!.cameraInfoEx.getCachedState() != -2 && it.cameraInfo!!.cameraInfoEx.getCachedState() != it.cameraInfo!!.cameraInfoEx.getVideoLevel() && it.isSoundOn) {
                        // Play restarts only when cameraInfoEx exists, its cached state is not -2,
                        // that state differs from the current video level, and isSoundOn is true.
                        // For example, cached 1 with level 0 restarts; cached -2 never does.
                        it.livePlayController.startPlay()
                        it.livePlayController.setLoading(true)
                    }
                }
            }
        }
    }

    override fun createController(
        livePlayController: ILivePlayController,
        isLocal: Boolean
    ): ComponentController? {
        // true gives QualityLocalController and false gives QualityHcController, so the result is
        // never null even though the type allows it.
        return when (isLocal) {
            true -> QualityLocalController(livePlayController)
            false -> QualityHcController(livePlayController)
        }
    }

    final override fun createPortraitPage(): IComponentPage? {
        return QualityPortraitFragment()
    }

    final override fun createLandscapePage(): IComponentPage? {
        return QualityLandscapeFragment()
    }

    final override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return null
    }

    companion object {
        /**
         * Computed once, on first access. It is 4 only when the MULTIPLE_MAIN_STREAM gray config
         * equals 1 and the app versionCode is at least 1700000000; otherwise it is 1. Later config
         * changes are not picked up.
         */
        val maxMainStreamWindowCount: Int by lazy {
            when (GrayConfigType.MULTIPLE_MAIN_STREAM.get() == 1 && LocalInfo.getInstance().context.let { it.packageManager.getPackageInfo(it.packageName, 0).versionCode.toLong() } >= 1700000000L) {
                true -> 4
                else -> 1
            }
        }
    }
}
