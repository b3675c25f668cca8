/*
 * Registers the ring count-down under ComponentKey.RING_COUNT with a unity display type and
 * CountDownController as its controller. It has no play view of its own.
 */
package com.hikvision.hikconnect.liveplay.ring.component.countdown

import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.countdown.controller.CountDownController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

class RingCountDownComponent(
    fragment: RingLivePlayFragment
) : Component(fragment) {

    /**
     * This returns active, which starts false and is never changed in this class.
     */
    override fun isAvailable(): Boolean = active

    override fun getComponentKey(): ComponentKey = countDownKey

    override fun getDisplayType(): DisplayType = displayMode

    /**
     * The flag argument is ignored, and a new CountDownController is built on every call.
     */
    override fun createController(iLivePlayController: ILivePlayController, flag: Boolean): ComponentController? {
        return CountDownController(iLivePlayController)
    }

    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        // Returning null means this component contributes nothing to the live play view.
        return null
    }

    private var active: Boolean = false
    private val countDownKey: ComponentKey = ComponentKey.RING_COUNT
    private val displayMode: DisplayType = DisplayType.UNITY
}
