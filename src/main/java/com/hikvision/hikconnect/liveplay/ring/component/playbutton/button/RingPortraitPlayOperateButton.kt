/*
 * Portrait variant of the ring play button. It is bound to play_btn and applies the shared icon
 * and visibility, then hides itself whenever the activity does not request portrait orientation.
 */
package com.hikvision.hikconnect.liveplay.ring.component.playbutton.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.playbutton.RingPlayComponent

open class RingPortraitPlayOperateButton(component: RingPlayComponent)
    : BaseRingPlayOperateButton(component) {

    final override fun getButtonId(orientation: Int): Int {
        return R.id.play_btn
    }

    final override fun updateView(orientation: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo?) {
        refreshButton(orientation, view as ImageButton, deviceCameraInfo)
    }

    final override fun refreshButton(orientation: Int, button: ImageButton,
                                     deviceCameraInfo: LivePlayDeviceCameraInfo?) {
        // The base call sets VISIBLE first, so hiding must follow it. A null activity gives null,
        // which is not PORTRAIT, so the button is hidden, the opposite of the landscape variant.
        super.refreshButton(orientation, button, deviceCameraInfo)
        if (playComponent.fragment.activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            button.visibility = View.GONE
        }
    }
}
