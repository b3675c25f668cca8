/*
 * Portrait microphone button: it uses microphone_btn, and after the shared refresh it stays
 * visible only when an activity exists and has requested portrait orientation.
 */
package com.hikvision.hikconnect.liveplay.ring.component.intercom.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.intercom.RingIntercomComponent

class RingPortraitMicrophoneButton(private val intercomComponent: RingIntercomComponent) : BaseRingMicrophoneButton(intercomComponent) {

    override fun updateView(screenOrientation: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        refreshIcon(screenOrientation, view as ImageButton, info)
    }

    final override fun getButtonId(screenOrientation: Int): Int {
        return R.id.microphone_btn
    }

    final override fun refreshIcon(orientation: Int, button: ImageButton, info: LivePlayDeviceCameraInfo?) {
        super.refreshIcon(orientation, button, info)
        val activity = intercomComponent.fragment.activity
        // A missing activity hides this button, unlike the landscape one. A requested orientation
        // of landscape or unspecified also hides it, while the base rule may already have hidden
        // it during callingState.
        if (activity == null || activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            button.visibility = View.GONE
        }
    }


}
