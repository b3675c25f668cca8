/*
 * Declares the pagination page component, which has only a portrait page,
 * PaginationPortraitFragment. It creates no landscape page, controller or play view. Setting index
 * or windowMode first stores the value in the base class and then redraws the page through
 * displayPage(null). The portrait fragment reads the page count and position from the live play
 * fragment itself.
 */
package com.hikvision.hikconnect.liveplay.base.component.pagination

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.pagination.page.PaginationPortraitFragment
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class PaginationComponent(fragment: Fragment) : PageComponent(fragment) {

    override fun getComponentKey(): ComponentKey = ComponentKey.PAGINATION

    /**
     * Always reports the component as unavailable, whatever the device or state.
     */
    override fun isAvailable(): Boolean = false

    override fun getDisplayType() = DisplayType.UNITY

    override fun isPortraitSupported() = true

    override fun isLandscapeSupported() = true

    override val portraitDelay: Int = 3

    override var index: Int
        get() = super.index
        set(value) {
            // The base value is stored before displayPage runs, so the redraw sees the new index.
            super.index = value
            displayPage(null)
        }

    override var windowMode: WindowMode
        get() = super.windowMode
        set(value) {
            super.windowMode = value
            displayPage(null)
        }

    override fun createPortraitPage(): IComponentPage {
        return PaginationPortraitFragment()
    }

    /**
     * Returns null, so this class never builds a landscape page even though landscape is reported
     * as supported.
     */
    override fun createLandscapePage(): IComponentPage? {
        return null
    }

    /**
     * Returns no controller, so the page's state comes from the live play fragment and not from a
     * controller.
     */
    override fun createController(playManager: ILivePlayController, isUnity: Boolean): ComponentController? {
        return null
    }

    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return null
    }
}
