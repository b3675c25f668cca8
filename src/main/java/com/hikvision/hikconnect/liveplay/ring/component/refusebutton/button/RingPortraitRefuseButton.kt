/*
 * Provides the portrait refuse button. It applies the base call-state visibility, then hides
 * itself unless the activity requests portrait, and it binds to the refuse_btn view. With an
 * activity present, the landscape button's opposite test means at most one of the two refuse
 * buttons shows during a call.
 */
package com.hikvision.hikconnect.liveplay.ring.component.refusebutton.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.refusebutton.RingRefuseComponent

class RingPortraitRefuseButton(component: RingRefuseComponent) :
    BaseRingRefuseButton(component) {

    override fun updateView(portrait: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo?) {
        updateVisibility(portrait, view as ImageButton, deviceCameraInfo)
    }

    override fun updateVisibility(
        portrait: Int,
        view: ImageButton,
        deviceCameraInfo: LivePlayDeviceCameraInfo?
    ) {
        super.updateVisibility(portrait, view, deviceCameraInfo)
        // A null activity counts as not portrait here, so the button is hidden, while the
        // landscape button stays visible in that case.
        if (component.fragment.activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            view.visibility = View.GONE
        }
    }

    override fun getButtonId(portrait: Int): Int = R.id.refuse_btn
}
