/*
 * Wires the hang-up button into the ring live-play page. It registers under the HANGUP_BUTTON key,
 * supplies a RingHangupController as its controller and draws no play view of its own. Its visible
 * output is therefore one landscape and one portrait button, exposed through
 * IOperateButtonComponent. Both buttons are built at construction with this component as their
 * owner. The controller later reaches them through the same two properties to refresh them.
 */
package com.hikvision.hikconnect.liveplay.ring.component.hangupbutton

import android.view.View

import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.button.RingLandHangupButton
import com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.button.RingPortraitHangupButton
import com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.controller.RingHangupController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

class RingHangupComponent(fragment: RingLivePlayFragment) : Component(fragment), IOperateButtonComponent {

    /**
     * Both buttons are created eagerly in val fields, so the nullable getters below return these
     * same non-null objects for the component's lifetime.
     */
    private val landHangupButton: IOperationButton<out View>? = RingLandHangupButton(this)

    private val portraitHangupButton: IOperationButton<out View>? = RingPortraitHangupButton(this)

    override fun getComponentKey(): ComponentKey = ComponentKey.HANGUP_BUTTON

    /**
     * The withPlayView flag is ignored; the controller is built from the live-play controller
     * alone.
     */
    override fun createController(livePlayController: ILivePlayController, withPlayView: Boolean) = RingHangupController(livePlayController)

    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? = null

    override fun getDisplayType() = DisplayType.UNITY

    override fun isAvailable(): Boolean {
        return false
    }

    /**
     * These overrides are what RingHangupController reads after a cast to IOperateButtonComponent
     * when it refreshes the buttons.
     */
    override val landButton: IOperationButton<out View>? get() = landHangupButton

    override val portraitButton: IOperationButton<out View>? get() = portraitHangupButton
}
