/*
 * Holds the logic shared by the portrait and landscape refuse buttons. Visibility comes from the
 * fragment's call state, and subclasses narrow it further by orientation. A tap arrives through
 * updateButton, which is routed to dismissKeyguard. For callers of devType 11 this closes the
 * page. For other callers it shows a waiting dialog and sends an asynchronous reject request,
 * whose result goes to a RefuseListener wrapping the controller.
 */
package com.hikvision.hikconnect.liveplay.ring.component.refusebutton.button

import android.view.View
import android.widget.ImageButton
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.RingOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.refusebutton.RingRefuseComponent
import com.hikvision.hikconnect.liveplay.ring.component.refusebutton.controller.RefuseListener
import com.hikvision.hikconnect.liveplay.ring.component.refusebutton.controller.RingRefuseController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.data.device.VideoIntercomRepository

abstract class BaseRingRefuseButton(component: RingRefuseComponent) :
    RingOperationButton(component) {

    override fun updateView(portrait: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo?) {
        updateVisibility(portrait, view as ImageButton, deviceCameraInfo)
    }

    /**
     * This is final, so the refuse action always goes through dismissKeyguard, and subclasses
     * cannot bypass it.
     */
    final override fun updateButton(portrait: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo) {
        dismissKeyguard(portrait, view as ImageButton, deviceCameraInfo)
    }

    final override fun getIconRes(portrait: Int) = R.drawable.ring_refuse_selector

    protected open fun updateVisibility(
        portrait: Int,
        view: ImageButton,
        deviceCameraInfo: LivePlayDeviceCameraInfo?
    ) {
        // The button is visible only while callState equals callingState; any other state hides it
        // with GONE, which frees its layout space.
        if ((component.fragment as RingLivePlayFragment).callState == RingLivePlayFragment.callingState) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    final override fun dismissKeyguard(
        portrait: Int,
        view: ImageButton,
        deviceCameraInfo: LivePlayDeviceCameraInfo
    ) {
        // The superclass step runs first, before any refuse logic.
        super.dismissKeyguard(portrait, view, deviceCameraInfo)
        // If the controller is not a RingRefuseController, only the superclass step above runs.
        if (component.controller is RingRefuseController) {
            val callerInfo = (component.fragment as RingLivePlayFragment).callerInfo
            // A null callerInfo takes the reject branch, the same as any devType other than 11.
            if (callerInfo != null && callerInfo.devType == 11) {
                // 设备类型为11时直接关闭页面，栈中已无页面时重新启动应用
                component.fragment.activity?.finish()
                // If finishing leaves no activity on the stack, the app is relaunched through the
                // ARouter ActivityUtilsService, using the fragment's context. A null context skips
                // the relaunch.
                if (ActivityStack.getInstance().topActivity == null) {
                    component.fragment.context?.let {
                        (ARouter.getInstance().navigation(
                            ActivityUtilsService::class.java
                        )).launchAppWithFlag(
                            it,
                            true
                        )
                    }
                    return
                }
            } else {

                with(component.controller as RingRefuseController) {

                    // The waiting dialog opens before the request is sent, so it covers the whole
                    // round trip.
                    livePlayView.showWaitingDialog()
                    // This is null when camera info or deviceInfoEx is missing, and the null is
                    // passed straight to reject.
                    val deviceVersion =
                        livePlayController.deviceCameraInfo?.deviceInfoEx?.deviceVersion
                    VideoIntercomRepository.reject(deviceVersion)
                        .asyncGet(RefuseListener(this))
                }

            }
        }
    }
}
