/*
 * Holds the logic shared by both answer buttons. updateView hides the button while the ring
 * fragment is in its talking state and shows it otherwise, and subclasses may then hide it further
 * based on screen orientation. updateButton dismisses the keyguard and then asks for RECORD_AUDIO.
 * Only after the permission is granted does it mark the fragment as talking, set the hang-up
 * intercept switch and answer by one of three paths. Denial or cancellation does nothing.
 */
package com.hikvision.hikconnect.liveplay.ring.component.answer.button

import android.Manifest
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.RingOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.answer.RingAnswerComponent
import com.hikvision.hikconnect.liveplay.ring.component.answer.controller.RingAnswerController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.hikvision.hikconnect.sdk.data.device.VideoIntercomRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.main.RootFragment

abstract class BaseRingAnswerButton(
    protected val answerComponent: RingAnswerComponent
) : RingOperationButton(answerComponent) {

    override fun updateView(buttonId: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        updateVisibility(buttonId, view as ImageButton, info)
    }

    protected open fun updateVisibility(buttonId: Int, button: ImageButton, info: LivePlayDeviceCameraInfo?) {
        with(answerComponent.fragment) {
            // Other fragment types leave visibility untouched.
            if (this is RingLivePlayFragment) {
                if (callState == RingLivePlayFragment.talkingState) {
                    button.visibility = View.GONE
                    // Returning here stops the VISIBLE assignment below from undoing the hide.
                    return
                }
                button.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Final, so the keyguard step always runs before the permission request and subclasses cannot
     * drop it.
     */
    final override fun dismissKeyguard(buttonId: Int, button: ImageButton, info: LivePlayDeviceCameraInfo) {
        super.dismissKeyguard(buttonId, button, info)
        (component.fragment as RootFragment).checkAndRequestPermission(
            object : PermissionCallback {
                override fun onPermissionGranted() {
                    // Both casts throw ClassCastException if the component has another controller
                    // type or fragment type.
                    val controller = answerComponent.controller as RingAnswerController
                    val youngerFrag = answerComponent.fragment as RingLivePlayFragment
                    // Set before a path is chosen, so all three answer paths leave talking true
                    // and the switch set.
                    youngerFrag.talking = true
                    with(CommonVariables.interceptHangupSwitch) { set(true) }
                    youngerFrag.callerInfo?.apply {
                        // A devType of 11 takes its own route: it dispatches, then sends an
                        // intercom answer keyed by callId and skips the checks below.
                        if (devType == 11) {
                            controller.dispatchAnswered()
                            RingAnswerController.requestIntercomAnswer(callId)
                            return
                        }
                    }
                    // An earlier answer only needs to be dispatched again, not requested again.
                    if (controller.answered) {
                        controller.dispatchAnswered()
                        return
                    }
                    controller.view.showWaitingDialog()
                    // The device version may be null here, and it is passed as is. The result
                    // arrives in the controller's AnswerListener, which dismisses the waiting dialog.
                    controller.livePlayController.deviceCameraInfo?.deviceInfoEx?.deviceVersion.apply {
                        VideoIntercomRepository.answer(this).asyncGet(controller.AnswerListener())
                    }
                }

                override fun onPermissionDenied() {}
                override fun onPermissionCancelled() {}
            },
            Manifest.permission.RECORD_AUDIO
        )
    }

    final override fun updateButton(buttonId: Int, view: View, info: LivePlayDeviceCameraInfo) {
        dismissKeyguard(buttonId, view as ImageButton, info)
    }

    final override fun getIconRes(buttonId: Int): Int = R.drawable.ring_answer_selector
}
