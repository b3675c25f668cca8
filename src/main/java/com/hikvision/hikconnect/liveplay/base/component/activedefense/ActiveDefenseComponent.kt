/*
 * Defines the active-defense live-play component. It identifies itself by
 * ComponentKey.ACTIVE_DEFENSE, uses DisplayType.MULTIPLE, builds an ActiveDefenseController
 * whenever a controller is requested and supplies no play view.
 */
package com.hikvision.hikconnect.liveplay.base.component.activedefense

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.activedefense.controller.ActiveDefenseController
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class ActiveDefenseComponent(fragment: Fragment): Component(fragment) {

    override fun getComponentKey(): ComponentKey {
        return ComponentKey.ACTIVE_DEFENSE
    }

    /**
     * Reports the component as unavailable in every case; because the class is open, a subclass
     * can override this.
     */
    override fun isAvailable(): Boolean {
        return false
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.MULTIPLE
    }

    /**
     * isFirst is ignored, so every call builds a new controller.
     */
    override fun createController(fragment: ILivePlayController, isFirst: Boolean): ComponentController? {
        return ActiveDefenseController(fragment)
    }

    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return null
    }

}
