package com.hikvision.hikconnect.liveplay.entrance.component.title.component

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.entrance.component.IEntrancePageComponent
import com.hikvision.hikconnect.liveplay.main.component.title.page.TitleLandscapeFragment
import com.hikvision.hikconnect.sdk.constant.Constant

/**
 * 门口机直播页面标题组件
 */
class EntranceTitleComponent(fragment: Fragment) : PageComponent(fragment), IEntrancePageComponent {

    override fun isPortraitSupported(): Boolean {
        return true
    }
    override fun isLandscapeSupported(): Boolean {
        return true
    }

    override fun getComponentKey(): ComponentKey {
        return ComponentKey.TITLE
    }

    override fun createLandscapePage(): IComponentPage? {
        // Only when Constant.FLAG_ENABLED is false does this return a landscape title page; when it is true
        // there is no landscape title page, and the manager adds EntranceFullscreenComponent under
        // the same flag instead.
        return if (Constant.FLAG_ENABLED) {
            null
        } else {
            TitleLandscapeFragment()
        }
    }

    override fun createController(controller: ILivePlayController, forceLandscape: Boolean): ComponentController? {
        return null
    }

    override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        return null
    }

    /**
     * This component reports itself unavailable although both orientations are supported and the
     * page is enabled.
     */
    override fun isAvailable(): Boolean {
        return false
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.UNITY
    }

    override fun isPageEnabled(): Boolean {
        return true
    }

    /**
     * Portrait mode has no page of its own, so the title shows only in landscape, and only when
     * Constant.FLAG_ENABLED is false.
     */
    override fun createPortraitPage(): IComponentPage? {
        return null
    }
}
