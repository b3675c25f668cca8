/*
 * Landscape microphone button: it uses land_microphone_btn, and after the shared refresh it hides
 * itself when the activity has requested portrait orientation.
 */
package com.hikvision.hikconnect.liveplay.ring.component.intercom.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.intercom.RingIntercomComponent

class RingLandMicrophoneButton(private val intercomComponent: RingIntercomComponent) : BaseRingMicrophoneButton(intercomComponent) {

    override fun updateView(screenOrientation: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        refreshIcon(screenOrientation, view as ImageButton, info)
    }

    final override fun getButtonId(screenOrientation: Int): Int {
        return R.id.land_microphone_btn
    }

    /**
     * The base refresh may have made the button visible, and this override can only hide it, so
     * the check must run after super. Without an activity, the base result stands unchanged.
     */
    final override fun refreshIcon(orientation: Int, button: ImageButton, info: LivePlayDeviceCameraInfo?) {
        super.refreshIcon(orientation, button, info)
        intercomComponent.fragment.activity?.let { activity ->
            if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                button.visibility = View.GONE
            }
        }
    }


}
