/*
 * Builds the base intercom panel; subclasses supply the ring, talk button, close button and status
 * text views for their own layout. When the view is created, it turns off focus on the live-play
 * components, chooses the starting state from the current camera's info and wires the close and
 * press-to-talk handlers, which call the intercom controller. When the view is destroyed, it turns
 * focus back on. If there is no camera info, no listeners are attached.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom.page

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.library.view.RingView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController

/*******************************************************************************
 * 对讲
 *******************************************************************************/
abstract class IntercomFragment : ComponentFragment() {
    /**
     * Focus is turned off before the base setup runs, and onDestroyView turns it back on, so these
     * two calls must stay paired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getLivePlayFragment()?.setComponentsFocusable(false)
        super.onViewCreated(view, savedInstanceState)
        val device = getCameraInfo()
        if (null != device) {
            // A local device, or one whose support flags report supportTalk == 1 (two-way talk),
            // starts with the ring shown and the button disabled; press-to-talk is only enabled
            // otherwise.
            if (device.isLocal) {
                ringView?.visibility = View.VISIBLE
                controlButton.isEnabled = false
                intercomText.setText(R.string.talking)
            } else if (device.deviceInfoEx.deviceSupport.supportTalk == 1) {
                ringView?.visibility = View.VISIBLE
                controlButton.isEnabled = false
                intercomText.setText(R.string.talking)
            } else {
                ringView?.visibility = View.GONE
                controlButton.isEnabled = true
                intercomText.setText(R.string.press_to_talk_release_to_listen)
            }
            // A null controller makes the safe cast yield null, so the reset is skipped but the
            // panel is still removed.
            closeButton.setOnClickListener {
                (controller as IntercomController?)?.resetIntercom()
                removeSelf()
            }
            // ACTION_DOWN turns voice on and ACTION_UP or ACTION_CANCEL turns it off; moves are
            // ignored.
            controlButton.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        (controller as IntercomController?)?.onVoiceStatusChanged(true)
                        ringView?.visibility = View.VISIBLE
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        (controller as IntercomController?)?.onVoiceStatusChanged(false)
                        ringView?.visibility = View.GONE
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                false
            }
        }
    }

    /**
     * It is nullable, and every use goes through a safe call, so a layout without a ring still
     * works.
     */
    protected abstract val ringView: RingView?
    protected abstract val controlButton: View
    protected abstract val closeButton: View
    protected abstract val intercomText: TextView

    /**
     * This undoes the setComponentsFocusable(false) call made in onViewCreated.
     */
    override fun onDestroyView() {
        getLivePlayFragment()?.setComponentsFocusable(true)
        super.onDestroyView()
    }

}
