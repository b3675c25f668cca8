/*
 * Provides the entrance talk button and keeps it in step with the component's IntercomController.
 * A press first requests the RECORD_AUDIO permission through the host RootFragment. Once
 * permission is granted, the button ends a running talk with resetIntercom or starts one with
 * onPlayStarted(0). The button is also the controller callback, so each play or talk event calls
 * refreshAll, and updateView redraws from the controller's isRecording and talking flags.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.intercom.component

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.fullscreen.component.OperationButton
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.main.RootFragment

class EntranceIntercomButton(private val component: EntranceIntercomComponent) : OperationButton<View>(component), IntercomControllerCallback {

    init {
        // Registering in init makes the callbacks active from construction onward.
        setCallback(this)
    }

    override fun createView(context: Context, cameraIndex: Int): View {
        val imageButton = ImageButton(context)
        imageButton.setImageResource(R.drawable.entrance_intercom)
        imageButton.setBackgroundDrawable(null)
        return imageButton
    }

    override fun getButtonId(cameraIndex: Int): Int {
        return R.id.entrance_intercom_btn
    }

    override fun updateView(cameraIndex: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        view as ImageButton
        // A camera without talk support, or null camera info, always hides the button.
        if (cameraInfo?.isSupportTalk() == true) {
            val controller = component.controller as IntercomController?
            view.visibility = if (controller?.isRecording == true) View.VISIBLE else View.GONE
            view.setImageResource(if (controller?.talking == true) R.drawable.entrance_intercoming else R.drawable.entrance_intercom)
        } else {
            view.visibility = View.GONE
        }
    }

    override fun updateButton(cameraIndex: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo) {
        // This is a hard cast, so the host fragment must be a RootFragment or a ClassCastException
        // is thrown.
        val rootFragment = component.fragment as RootFragment
        rootFragment.checkAndRequestPermission(object : PermissionCallback {
            override fun onPermissionGranted() {
                val controller = component.controller as IntercomController?
                // Stop an ongoing talk, otherwise start one
                if (controller?.talking == true) {
                    controller?.resetIntercom()
                } else {
                    controller?.onPlayStarted(0)
                }

            }

            // A denied or cancelled permission does nothing, leaving the talk state and the button
            // unchanged.
            override fun onPermissionDenied() {}

            override fun onPermissionCancelled() {}

        }, *arrayOf("android.permission.RECORD_AUDIO"))
    }

    /**
     * Play started or stopped, talk started, stopped, failed, interrupted and ended all just
     * redraw, because updateView reads the live controller state.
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

    override fun notifyTalkInterrupted() {
        refreshAll()
    }

    override fun notifyTalkStopped() {
        refreshAll()
    }
}
