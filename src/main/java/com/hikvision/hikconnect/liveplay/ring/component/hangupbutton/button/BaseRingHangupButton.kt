/*
 * Holds the shared behavior of the ring hang-up buttons: a fixed refuse icon, visibility that
 * hides the button while the page is in the calling state, and the logic that ends the call. When
 * dismissKeyguard runs, the caller type decides the path. The button either asks
 * VideoIntercomRepository to hang up and closes the page once that request finishes, or closes the
 * page directly. Subclasses only pick a view id and narrow visibility by orientation.
 */
package com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.button

import android.view.View
import android.widget.ImageButton

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.RingOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.RingHangupComponent
import com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.controller.RingHangupController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.data.device.VideoIntercomRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

abstract class BaseRingHangupButton(component: RingHangupComponent) : RingOperationButton(component) {

    override fun getButtonId(index: Int): Int {
        return R.id.hangup_btn
    }

    /**
     * Final so subclasses cannot bypass the hang-up; the superclass step runs first. Nothing
     * further happens unless the component's controller is a RingHangupController.
     */
    final override fun dismissKeyguard(index: Int, button: ImageButton, livePlayDeviceCameraInfo: LivePlayDeviceCameraInfo) {
        super.dismissKeyguard(index, button, livePlayDeviceCameraInfo)
        if (component.controller is RingHangupController) {
            val fragment = component.fragment as RingLivePlayFragment
            val callerInfo = fragment.callerInfo
            // A null callerInfo is treated like any devType other than 11 and goes through the
            // repository request. Only devType 11 skips the request and closes the page at once.
            if (callerInfo == null || callerInfo.devType != 11) {
                val ringHangUpController = component.controller as RingHangupController
                // The waiting dialog stays up until elseClose dismisses it from either callback.
                ringHangUpController.view.showWaitingDialog()
                val deviceVersion = ringHangUpController.livePlayController.deviceCameraInfo?.deviceInfoEx?.deviceVersion
                // Error and success both end in elseClose, so a failed hang-up request still
                // closes the page.
                VideoIntercomRepository.hangUp(deviceVersion).asyncGet(object : AsyncListener<Void?, BaseException>() {
                    override fun onError(e: BaseException?) {
                        super.onError(e)
                        elseClose(ringHangUpController)
                    }

                    override fun onResult(t: Void?, from: From?) {
                        elseClose(ringHangUpController)
                    }
                })
            } else {
                val activity = fragment.activity
                activity?.finish()
                // If finishing this activity left no activity on top of the stack, the app is
                // relaunched through ActivityUtilsService. This only happens when the fragment
                // still has a context.
                if (ActivityStack.getInstance().getTopActivity() == null) {
                    fragment.context?.let { context ->
                        ARouter.getInstance().navigation(ActivityUtilsService::class.java).launchAppWithFlag(context, true)
                    }
                }
            }
        }
    }

    /**
     * Common close path for both request outcomes. It dismisses the dialog, finishes the hosting
     * activity if one is still reachable, and relaunches the app when the activity stack has no
     * top activity afterwards.
     */
    private fun elseClose(controller: RingHangupController) {
        controller.view.dismissWaitingDialog()
        val activity = controller.component?.fragment?.activity
        activity?.finish()
        if (ActivityStack.getInstance().getTopActivity() == null) {
            ARouter.getInstance().navigation(ActivityUtilsService::class.java).launchAppWithFlag(controller.context, true)
        }
    }

    /**
     * Every refresh casts the view to ImageButton, so the view found for the button id must be
     * one.
     */
    override fun updateView(index: Int, view: View, livePlayDeviceCameraInfo: LivePlayDeviceCameraInfo?) {
        updateVisibility(index, view as ImageButton, livePlayDeviceCameraInfo)
    }

    /**
     * Sets the baseline visibility: GONE while callState equals callingState, VISIBLE otherwise.
     * Subclasses call this first and then can only hide the button further.
     */
    protected open fun updateVisibility(index: Int, button: ImageButton, livePlayDeviceCameraInfo: LivePlayDeviceCameraInfo?) {
        val fragment = component.fragment as RingLivePlayFragment
        if (fragment.callState == RingLivePlayFragment.callingState) {
            button.visibility = View.GONE
        } else {
            button.visibility = View.VISIBLE
        }
    }

    final override fun getIconRes(index: Int): Int {
        return R.drawable.ring_refuse_selector
    }
}
