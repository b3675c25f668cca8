/*
 * Registers the fill-light feature as a live-play component under ComponentKey.LIGHT with the
 * MULTIPLE display type. It creates a LightController around the live-play controller and has no
 * play view of its own. Nothing here sets the available flag, so it reports unavailable as
 * written.
 */
package com.hikvision.hikconnect.liveplay.base.component.light

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.light.controller.LightController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

/*******************************************************************************
 * 补光灯
 *******************************************************************************/
open class LightComponent(fragment: Fragment) : Component(fragment) {
    /**
     * It starts false and nothing in this class changes it, so isAvailable returns false unless
     * other code changes it.
     */
    private var available = false
    private val key = ComponentKey.LIGHT
    final override fun getComponentKey(): ComponentKey = key
    final override fun isAvailable(): Boolean = available
    private val display = DisplayType.MULTIPLE
    final override fun getDisplayType(): DisplayType = display

    /**
     * isPro is ignored, so every call returns a new LightController wrapping the given live-play
     * controller.
     */
    final override fun createController(controller: ILivePlayController, isPro: Boolean): ComponentController? {
        return LightController(controller)
    }

    /**
     * Returning null means this component adds no overlay view to the live-play view.
     */
    final override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        return null
    }
}
