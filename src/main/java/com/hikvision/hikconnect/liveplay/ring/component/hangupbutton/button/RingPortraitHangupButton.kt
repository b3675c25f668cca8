/*
 * Portrait hang-up button bound to hangup_btn, the same id as the base default. It keeps the base
 * call-state rule and also hides itself unless the activity requests portrait orientation.
 */
package com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.RingHangupComponent

class RingPortraitHangupButton(component: RingHangupComponent) : BaseRingHangupButton(component) {

    override fun getButtonId(index: Int): Int {
        return R.id.hangup_btn
    }

    /**
     * Unlike the landscape button, a null activity hides this one. With a detached fragment, only
     * the landscape button can keep its base visibility.
     */
    override fun updateVisibility(index: Int, button: ImageButton, livePlayDeviceCameraInfo: LivePlayDeviceCameraInfo?) {
        super.updateVisibility(index, button, livePlayDeviceCameraInfo)
        val activity = component.fragment.activity
        if (activity == null || activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            button.visibility = View.GONE
        }
    }
}
