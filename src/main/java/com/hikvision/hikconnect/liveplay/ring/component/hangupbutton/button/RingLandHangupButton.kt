/*
 * Landscape hang-up button bound to land_hangup_btn. It reuses the base call-state rule and then
 * hides itself whenever the activity requests portrait orientation.
 */
package com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.RingHangupComponent

class RingLandHangupButton(component: RingHangupComponent) : BaseRingHangupButton(component) {

    override fun getButtonId(index: Int): Int {
        return R.id.land_hangup_btn
    }

    /**
     * For example, not calling with landscape requested gives VISIBLE, while not calling with
     * portrait requested gives GONE. A null activity leaves the base result unchanged.
     */
    override fun updateVisibility(index: Int, button: ImageButton, livePlayDeviceCameraInfo: LivePlayDeviceCameraInfo?) {
        super.updateVisibility(index, button, livePlayDeviceCameraInfo)
        val activity = component.fragment.activity
        if (activity != null && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            button.visibility = View.GONE
        }
    }
}
