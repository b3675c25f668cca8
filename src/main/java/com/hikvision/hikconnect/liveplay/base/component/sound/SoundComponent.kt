/*
 * Defines the sound component, a non-page Component that is always keyed SOUND, shown with
 * MULTIPLE display and never available. It creates a SoundController for any login state and has
 * no play view. getComponentKey and createPlayView are final, so subclasses cannot change the key
 * or add an overlay.
 */
package com.hikvision.hikconnect.liveplay.base.component.sound

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.sound.controller.SoundController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class SoundComponent(fragment: Fragment) : Component(fragment) {

    final override fun getComponentKey(): ComponentKey {
        return ComponentKey.SOUND
    }

    override fun isAvailable(): Boolean {
        return false
    }

    override fun getDisplayType(): DisplayType {
        return DisplayType.MULTIPLE
    }

    /**
     * Ignores hasLogin and narrows the return type to SoundController?, although it never returns
     * null.
     */
    override fun createController(iLivePlayController: ILivePlayController, hasLogin: Boolean): SoundController? {
        return SoundController(iLivePlayController)
    }

    /**
     * Final and always null, so this component has no play view overlay.
     */
    final override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return null
    }

}
