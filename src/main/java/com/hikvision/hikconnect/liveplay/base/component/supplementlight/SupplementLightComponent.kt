/*
 * Registers the supplement light feature as a live-play component under
 * ComponentKey.SUPPLEMENT_LIGHT. It is backed by a SupplementLightController and has no play view
 * of its own.
 */
package com.hikvision.hikconnect.liveplay.base.component.supplementlight

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.supplementlight.controller.SupplementLightController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class SupplementLightComponent(fragment: Fragment) : Component(fragment) {

    final override fun getComponentKey() = ComponentKey.SUPPLEMENT_LIGHT

    final override fun getDisplayType() = DisplayType.MULTIPLE

    /**
     * The flag argument is ignored, and every call builds a new controller around the given
     * live-play controller.
     */
    final override fun createController(controller: ILivePlayController, flag: Boolean): ComponentController? =
        SupplementLightController(controller)

    final override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        return null
    }

    /**
     * Always reports the component as unavailable. Because the override is final, subclasses of
     * this open class cannot change that or the other overrides.
     */
    final override fun isAvailable(): Boolean {
        return false
    }
}
