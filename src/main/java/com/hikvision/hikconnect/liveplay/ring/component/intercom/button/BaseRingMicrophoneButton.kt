/*
 * Holds the behaviour shared by the ring page's microphone buttons: a press flips the
 * RingIntercomController mute flag and redraws the icon. Every redraw picks the mute or normal
 * drawable from that flag. The button is hidden while the fragment's callState is callingState and
 * shown otherwise, and subclasses add their orientation rules after this shared refresh.
 */
package com.hikvision.hikconnect.liveplay.ring.component.intercom.button

import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.RingOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.intercom.RingIntercomComponent
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

abstract class BaseRingMicrophoneButton(private val intercomComponent: RingIntercomComponent) : RingOperationButton(intercomComponent) {

    /**
     * The resource is the same for both orientations; refreshIcon replaces the image afterwards to
     * show the mute state.
     */
    final override fun getIconRes(screenOrientation: Int): Int {
        return R.drawable.ring_microphone_normal
    }

    override fun updateView(screenOrientation: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        refreshIcon(screenOrientation, view as ImageButton, info)
    }

    override fun updateButton(screenOrientation: Int, view: View, info: LivePlayDeviceCameraInfo) {
        dismissKeyguard(screenOrientation, view as ImageButton, info)
    }

    /**
     * When the component's fragment is not a RingLivePlayFragment, nothing changes, and visibility
     * and image stay as they were.
     */
    protected open fun refreshIcon(orientation: Int, button: ImageButton, info: LivePlayDeviceCameraInfo?) {
        (intercomComponent.fragment as? RingLivePlayFragment)?.let { fragment ->
            if (fragment.callState != RingLivePlayFragment.callingState) {
                button.visibility = View.VISIBLE
                val intercomController = intercomComponent.controller as RingIntercomController
                if (intercomController.isMuted) {
                    button.setImageResource(R.drawable.ring_microphone_mute)
                } else {
                    button.setImageResource(R.drawable.ring_microphone_normal)
                }
            } else {
                button.visibility = View.GONE
            }
        }
    }

    /**
     * The press only acts when the controller is a RingIntercomController and is otherwise
     * ignored. For example, isMuted false becomes true, setMuted turns the microphone off, and
     * refreshIcon switches to ring_microphone_mute.
     */
    final override fun dismissKeyguard(screenOrientation: Int, view: ImageButton, info: LivePlayDeviceCameraInfo) {
        val intercomController = intercomComponent.controller
        if (intercomController is RingIntercomController) {
            intercomController.setMuted(!intercomController.isMuted)
            refreshIcon(screenOrientation, view, info)
        }
    }

}
