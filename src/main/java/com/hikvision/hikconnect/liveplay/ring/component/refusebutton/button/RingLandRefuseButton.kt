/*
 * Provides the landscape refuse button. It starts from the base call-state visibility, then hides
 * itself whenever the activity requests portrait, and it binds to the land_refuse_btn view.
 */
package com.hikvision.hikconnect.liveplay.ring.component.refusebutton.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.refusebutton.RingRefuseComponent

class RingLandRefuseButton(component: RingRefuseComponent) : BaseRingRefuseButton(component) {

    override fun updateView(portrait: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo?) {
        updateVisibility(portrait, view as ImageButton, deviceCameraInfo)
    }

    override fun updateVisibility(
        portrait: Int,
        view: ImageButton,
        deviceCameraInfo: LivePlayDeviceCameraInfo?
    ) {
        super.updateVisibility(portrait, view, deviceCameraInfo)
        // A null activity does not equal portrait, so the button keeps the base visibility in that
        // case.
        if (component.fragment.activity?.requestedOrientation
            == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ) {
            // This runs after the base check, so in portrait it overrides even the VISIBLE set
            // during a call.
            view.visibility = View.GONE
        }
    }

    override fun getButtonId(portrait: Int): Int = R.id.land_refuse_btn

}
