/*
 * Provides two fullscreen intercom controls: index 0 is a talk button and index 1 is a ring
 * indicator. It registers itself as the intercom controller callback. Each start, stop or failure
 * event calls refreshAll, which runs updateView on each built view to set visibility and enabled
 * state from the controller and camera info. A click on the talk button either starts talking once
 * record audio permission is granted, or resets the intercom.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.intercom

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.library.view.RingView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.intercom.widget.TalkTypeDialog
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.fullscreen.component.OperationButton
import com.hikvision.hikconnect.liveplay.fullscreen.page.FullscreenLivePlayFragment
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.main.RootFragment
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.ys.yslog.YsLog

class IntercomOperationButton(private val component: Component) :
    OperationButton<View>(component), IntercomControllerCallback {

    init {
        // Runs after the base init has added its controller listener, so this callback also
        // follows later controller swaps.
        setCallback(this)
    }

    override fun getButtonCount(): Int = 2

    public override fun createView(context: Context, index: Int): View {
        // Only index 0 gets the talk image button; index 1, or any other index, gets a ring view.
        return if (index == 0) {
            ImageButton(context).apply {
                setImageResource(R.drawable.phonetics_2_selector)
                setBackgroundDrawable(null)
            }
        } else {
            RingView(context).apply {
                baseColor = context.resources.getColor(R.color.c3)
                minRadius = Utils.dpToPx(context, 36f).toFloat()
                stepRadius = Utils.dpToPx(context, 15f).toFloat()
            }
        }
    }

    override fun getButtonId(index: Int): Int {
        return if (index == 0) {
            R.id.intercom_operation_button
        } else {
            R.id.intercom_ring
        }
    }

    public override fun updateView(
        index: Int,
        view: View,
        info: LivePlayDeviceCameraInfo?
    ) {
        // Missing camera info, or a camera without talk support, hides either view. Nothing else
        // is touched, so the screen button keeps its current state.
        if (info == null || !info.isSupportTalk()) {
            view.visibility = View.GONE
            return
        }

        val controller = component.controller as IntercomController?

        if (index == 0) {
            // With no controller, the talk button is disabled.
            view.isEnabled = controller?.isRecording ?: false
            view.visibility = View.VISIBLE
        } else {
            // While talking, the ring shows and the fragment's screen button hides; otherwise the
            // reverse. This requires the component's fragment to be a FullscreenLivePlayFragment
            // whose view already exists.
            if (controller?.talking == true) {
                //通话中隐藏全屏按钮
                val fragment = component.fragment as FullscreenLivePlayFragment
                val screenView = fragment.requireView().findViewById<ImageButton>(R.id.screen_button)
                screenView.visibility = View.GONE
                view.visibility = View.VISIBLE
            } else {
                //还原全屏按钮
                val fragment = component.fragment as FullscreenLivePlayFragment
                val screenView = fragment.requireView().findViewById<ImageButton>(R.id.screen_button)
                screenView.visibility = View.VISIBLE
                view.visibility = View.GONE
            }
        }
    }

    override fun updateButton(index: Int, view: View, info: LivePlayDeviceCameraInfo) {
        // Only the talk button reacts; a click on the ring does nothing.
        if (index == 0) {
            YsLog.log(AppBtnEvent(110005))
            val controller = component.controller as IntercomController?
            if (controller != null && !controller.talking) {
                val rootFragment = component.fragment as RootFragment
                rootFragment.checkAndRequestPermission(object : PermissionCallback {
                    override fun onPermissionGranted() {
                        if (info.isLocal) {
                            val channel = info.cameraInfo as LocalChannel
                            val device = info.deviceInfo as LocalDevice
                            // A local channel of type 0 on a device whose userId is above 0 lets
                            // the user pick a talk type in a dialog. Every other camera starts
                            // with type 0.
                            if (channel.type == 0 && device.userId > 0) {
                                val dialog = TalkTypeDialog(component.fragment.requireContext())
                                dialog.setOnTalkTypeSelectListener { type ->
                                    controller.onPlayStarted(type)
                                }
                                dialog.show()
                            } else {
                                controller.onPlayStarted(0)
                            }
                        } else {
                            controller.onPlayStarted(0)
                        }
                    }

                    // A denied or cancelled permission leaves the intercom idle.
                    override fun onPermissionDenied() {
                    }

                    override fun onPermissionCancelled() {
                    }
                }, Manifest.permission.RECORD_AUDIO)
            } else {
                // Reached while talking or when there is no controller; with ?. a null controller
                // does nothing.
                controller?.resetIntercom()
            }
        }
    }

    /**
     * Each intercom state event redraws both buttons, so visibility follows the current talk
     * state.
     */
    override fun notifyStartRequested() {
        refreshAll()
    }

    override fun notifyStopRequested() {
        refreshAll()
    }

    override fun onTalkStarted() {
        refreshAll()
    }

    override fun onTalkStopped() {
        refreshAll()
    }

    override fun onTalkFailed() {
        refreshAll()
    }
}
