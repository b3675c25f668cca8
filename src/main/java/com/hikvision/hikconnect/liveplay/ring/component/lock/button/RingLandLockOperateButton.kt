/*
 * Gives the landscape versions of the two unlock buttons. Index 0 maps to land_unlock1_btn and
 * index 1 to land_unlock2_btn.
 */
package com.hikvision.hikconnect.liveplay.ring.component.lock.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.lock.RingLockComponent

class RingLandLockOperateButton(lockComponent: RingLockComponent) : BaseRingLockOperateButton(lockComponent) {

    override fun getButtonId(index: Int): Int {
        return if (0 == index) {
            R.id.land_unlock1_btn
        } else {
            R.id.land_unlock2_btn
        }
    }

    override fun updateView(index: Int, button: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        updateVisibility(index, button as ImageButton, cameraInfo)
    }

    /**
     * The shared lock-count rules run first. The result is then only narrowed: when the activity
     * requests portrait, both landscape buttons are hidden.
     */
    override fun updateVisibility(index: Int, button: ImageButton, cameraInfo: LivePlayDeviceCameraInfo?) {
        super.updateVisibility(index, button, cameraInfo)
        val currentOrientation = lockComponent.fragment?.activity?.requestedOrientation
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            button.visibility = View.GONE
        }
    }
}
