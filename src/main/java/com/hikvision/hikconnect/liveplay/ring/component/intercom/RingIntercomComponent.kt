/*
 * Connects the ring page's intercom to the live-play component system: it creates a
 * RingIntercomController for each live-play controller and holds a landscape and a portrait
 * microphone button that both read that controller's mute state. When a controller is removed, or
 * the controllers are refreshed, the intercom is reset through resetIntercom. When controllers are
 * released while the fragment's callState is talkingState, onPlayStarted(0) is called on the
 * remaining controller, so the voice talk task starts again.
 */
package com.hikvision.hikconnect.liveplay.ring.component.intercom

import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.intercom.IntercomComponent
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.intercom.button.RingLandMicrophoneButton
import com.hikvision.hikconnect.liveplay.ring.component.intercom.button.RingPortraitMicrophoneButton
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

class RingIntercomComponent(private val livePlayFragment: RingLivePlayFragment) : IntercomComponent(livePlayFragment), IOperateButtonComponent {

    override val portraitButton: IOperationButton<out View>?

    override val landButton: IOperationButton<out View>?

    override fun getDisplayType() = DisplayType.UNITY


    init {
        // Both buttons are given this component, so their controller and fragment lookups go
        // through the same instance.
        landButton = RingLandMicrophoneButton(this)
        portraitButton = RingPortraitMicrophoneButton(this)
        addControllerChangeListener(object : Component.ControllerChangeListener<ComponentController> {
            override fun onControllerAdded(controller: ComponentController) {
                super.onControllerAdded(controller)
            }

            override fun onControllerRemoved(controller: ComponentController) {
                super.onControllerRemoved(controller)
                // Only RingIntercomController instances are reset here; other controller types are
                // removed without any intercom change.
                if (controller is RingIntercomController) {
                    controller.resetIntercom()
                }
            }

            override fun onControllerChanged(oldController: ComponentController?, newController: ComponentController?) {
                super.onControllerChanged(oldController, newController)
            }
        })
    }

    override fun createController(controller: ILivePlayController, enabled: Boolean): ComponentController? {
        // A new RingIntercomController is returned on every call, so this never yields null
        // despite the nullable return type.
        return RingIntercomController(controller)
    }

    override fun displayPage(info: LivePlayDeviceCameraInfo?) {

    }

    override fun releaseControllers() {
        super.releaseControllers()
        // This runs after super has released the controllers, and the restart only happens while
        // the fragment is in talkingState.
        controller?.let {
            //通话中则重新开启对讲
            if (livePlayFragment.callState == RingLivePlayFragment.talkingState) {
                (it as RingIntercomController).onPlayStarted(0)
            }
        }
    }

    override fun refreshControllers() {
        super.refreshControllers()
        // The reset follows super's refresh, so it applies to whichever controller is current
        // after the refresh.
        controller?.let {
            (it as RingIntercomController).resetIntercom()
        }
    }


}
