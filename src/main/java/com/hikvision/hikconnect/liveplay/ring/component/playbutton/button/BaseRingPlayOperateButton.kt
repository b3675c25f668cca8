/*
 * Shared play/pause button logic for the ring page. The icon shows pause while the PlayController
 * reports sound on, and play otherwise. updateButton goes through dismissKeyguard, which toggles
 * playback after the base handling. The button registers itself as PlayControllerCallback at
 * construction, and start and stop callbacks call refreshAll so the icon follows the real state.
 */
package com.hikvision.hikconnect.liveplay.ring.component.playbutton.button

import android.view.View
import android.widget.ImageButton

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.play.controller.PlayController
import com.hikvision.hikconnect.liveplay.base.component.play.controller.PlayControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.RingOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.playbutton.RingPlayComponent

abstract class BaseRingPlayOperateButton(component: RingPlayComponent) : RingOperationButton(component)
    , PlayControllerCallback {
    protected val playComponent: RingPlayComponent = component

    init {
        setCallback(this)
    }

    /**
     * Fixed initial icon, which refreshButton later replaces according to the sound state.
     */
    final override fun getIconRes(orientation: Int): Int {
        return R.drawable.ring_play_selector
    }

    override fun updateView(orientation: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo?) {
        refreshButton(orientation, view as ImageButton, deviceCameraInfo)
    }

    final override fun updateButton(orientation: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo) {
        dismissKeyguard(orientation, view as ImageButton, deviceCameraInfo)
    }

    protected open fun refreshButton(orientation: Int, button: ImageButton,
                                     deviceCameraInfo: LivePlayDeviceCameraInfo?) {
        // With no controller the image is left unchanged, but the button is still made visible
        // below. Subclasses rely on this order and hide it afterwards.
        playComponent.controller?.let {
            if (it.isSoundOn) {
                button.setImageResource(R.drawable.ring_pause_selector)
            } else {
                button.setImageResource(R.drawable.ring_play_selector)
            }
        }
        button.visibility = View.VISIBLE
    }

    final override fun dismissKeyguard(orientation: Int, button: ImageButton,
                                       deviceCameraInfo: LivePlayDeviceCameraInfo) {
        super.dismissKeyguard(orientation, button, deviceCameraInfo)
        // Unchecked cast to PlayController, which RingPlayComponent.createController supplies.
        // With no controller yet, the call does nothing.
        component.controller?.let {
            val pController = it as PlayController
            // Example: sound on leads to stopPlay. The later onPlayStop then calls refreshAll, and
            // the icon switches to the play selector.
            if (pController.isSoundOn) {
                pController.stopPlay()
            } else {
                pController.startPlay()
            }
        }
    }

    /**
     * Start and stop both redraw every button, keeping the icon in step even when playback is
     * changed elsewhere.
     */
    final override fun onPlayStart() {
        refreshAll()
    }

    final override fun onPlayStop() {
        refreshAll()
    }
}
