/*
 * Shared logic of the ring page's two sound buttons: a tap arrives through updateButton, which
 * hands off to dismissKeyguard to flip the controller's sound and redraw, while updateView only
 * redraws. Subclasses supply the view id and hide whichever of the pair does not fit the requested
 * orientation.
 */
package com.hikvision.hikconnect.liveplay.ring.component.soundbutton.button

import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.RingOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.soundbutton.RingSoundComponent
import com.hikvision.hikconnect.liveplay.ring.component.soundbutton.controller.RingSoundController

/**
 * Toggles the call's sound. The icon follows the controller's sound state.
 */
abstract class BaseRingSoundButton(protected val soundComponent: RingSoundComponent) : RingOperationButton(soundComponent) {

    /**
     * Initial icon only; refreshButton swaps in the on icon whenever the controller reports sound
     * on.
     */
    final override fun getIconRes(buttonId: Int): Int = R.drawable.ring_sound_off

    override fun updateView(buttonId: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo?) {
        refreshButton(view as ImageButton)
    }

    final override fun updateButton(buttonId: Int, view: View, info: LivePlayDeviceCameraInfo) {
        dismissKeyguard(buttonId, view as ImageButton, info)
    }

    final override fun dismissKeyguard(buttonId: Int, button: ImageButton, info: LivePlayDeviceCameraInfo) {
        super.dismissKeyguard(buttonId, button, info)
        // Without a RingSoundController the base behaviour still runs, but nothing toggles and the
        // icon is left as it was.
        val controller = soundComponent.controller as RingSoundController? ?: return
        // The wanted state is kept on the controller first, so its mute rule does not turn the
        // sound straight off again.
        controller.soundEnabled = !controller.isSoundOn()
        // Example: sound on gives soundEnabled false, setSoundOn(false) mutes, and the refresh
        // below draws the off icon.
        controller.setSoundOn(controller.soundEnabled)
        refreshButton(button)
    }

    protected open fun refreshButton(button: ImageButton) {
        // A null controller counts as sound off and draws the off icon.
        val controller = soundComponent.controller as RingSoundController?
        button.setImageResource(if (controller?.isSoundOn() == true) R.drawable.ring_sound_on else R.drawable.ring_sound_off)
        // Made visible on every refresh so the subclass checks that run after super decide the
        // final visibility.
        button.visibility = View.VISIBLE
    }
}
