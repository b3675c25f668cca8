/*
 * Registers a component under ComponentKey.EVALUATE that reports itself unavailable and uses
 * DisplayType.MULTIPLE. It contributes only a controller: createController builds an
 * EvaluateController for the given play controller, and createPlayView returns null, so the
 * component adds no view to the play window.
 */
package com.hikvision.hikconnect.liveplay.base.component.evaluate

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.evaluate.controller.EvaluateController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class EvaluateComponent(fragment: Fragment) : Component(fragment) {

    final override fun getComponentKey() = ComponentKey.EVALUATE
    final override fun isAvailable(): Boolean = false
    final override fun getDisplayType() = DisplayType.MULTIPLE
    /**
     * The force flag is ignored, and a new EvaluateController is built on every call.
     */
    final override fun createController(controller: ILivePlayController, force: Boolean): ComponentController? {
        return EvaluateController(controller)
    }

    final override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        return null
    }
}
