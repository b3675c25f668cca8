/*
 * Holds the shared logic for the pair of ring unlock buttons. Button visibility comes from the
 * caller info on RingLivePlayFragment, mainly lockNum and devType. In landscape, the first button
 * also gets a right margin that depends on call state. A press becomes an unlockDevice call on the
 * component's LockController. Each button registers as an intercom callback so it can refresh when
 * talk stops. Subclasses give the view ids and an orientation filter that runs after the shared
 * visibility rules.
 */
package com.hikvision.hikconnect.liveplay.ring.component.lock.button

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.lock.controller.LockController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.RingOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController
import com.hikvision.hikconnect.liveplay.ring.component.lock.RingLockComponent
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * The intercom controller is looked up through the component list by ComponentKey.INTERCOM; if it
 * is missing, the callback is never added.
 */
abstract class BaseRingLockOperateButton(protected val lockComponent: RingLockComponent) : RingOperationButton(lockComponent), IntercomControllerCallback {

    /**
     * Registers for call callbacks only when camera info is already present at construction;
     * otherwise stopTalk never reaches this button.
     */
    init {
        lockComponent.deviceCameraInfo?.let {
            val intercomController = lockComponent.components
                .firstOrNull { it.getComponentKey() == ComponentKey.INTERCOM }?.controller as RingIntercomController?
            intercomController?.addCallback(this)
        }
    }

    /**
     * There are always two unlock slots, and index 0 or 1 selects the matching drawable here and
     * the view id in subclasses.
     */
    final override fun getButtonCount(): Int = 2

    final override fun getIconRes(index: Int): Int {
        return if (0 == index) {
            R.drawable.unlock_1_selector
        } else {
            R.drawable.unlock_2_selector
        }
    }

    override fun updateView(index: Int, button: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        updateVisibility(index, button as ImageButton, cameraInfo)
    }

    protected open fun updateVisibility(index: Int, button: ImageButton, cameraInfo: LivePlayDeviceCameraInfo?) {
        // The component's fragment must be a RingLivePlayFragment, or this cast throws.
        val fragment = lockComponent.fragment as RingLivePlayFragment
        val type = fragment.callerInfo?.lockNum
        when {
            // lock count not reported: the first button depends on the caller's device type
            null != type && type == -1 -> {
                if (0 == index) {
                    when {
                        null != fragment.callerInfo && fragment.callerInfo?.devType == 1 -> button.visibility = View.VISIBLE
                        null != fragment.callerInfo && fragment.callerInfo?.devType == 4 -> button.visibility = View.VISIBLE
                        null != fragment.callerInfo && fragment.callerInfo?.devType == 5 -> button.visibility = View.VISIBLE
                        null != fragment.callerInfo && fragment.callerInfo?.devType == 6 -> button.visibility = View.VISIBLE
                        null != fragment.callerInfo && fragment.callerInfo?.devType == 10 -> {
                            button.visibility = if (null != cameraInfo && cameraInfo.isSupportUnlock()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        else -> button.visibility = View.GONE
                    }
                } else {
                    button.visibility = View.GONE
                }
            }
            // With lockNum 1 only the first button shows, so index 0 is VISIBLE and index 1 is
            // GONE.
            null != type && type == 1 -> {
                if (0 == index) {
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.GONE
                }
            }
            // With lockNum 2 both buttons show; a null lockNum or any other value hides both in
            // the else branch.
            null != type && type == 2 -> button.visibility = View.VISIBLE
            else -> button.visibility = View.GONE
        }

        // The margin is changed only for a visible first button whose layout params are already
        // set, and the cast assumes they are MarginLayoutParams.
        if (0 == index && View.VISIBLE == button.visibility) {
            if (null != button.layoutParams) {
                // In landscape the right margin is 0 dp while the page is in callingState and 40
                // dp in any other state.
                if (null != fragment.activity && fragment.activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    (button.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                        if (fragment.callState == RingLivePlayFragment.callingState) Utils.dpToPx(fragment.context, 0f) else Utils.dpToPx(fragment.context, 40f)
                }
            }
        }
    }

    final override fun updateButton(index: Int, button: View, deviceCameraInfo: LivePlayDeviceCameraInfo) {
        dismissKeyguard(index, button as ImageButton, deviceCameraInfo)
    }

    /**
     * The superclass handling runs first, then the unlock is sent with the button index as the
     * lock index.
     */
    final override fun dismissKeyguard(index: Int, button: ImageButton, deviceCameraInfo: LivePlayDeviceCameraInfo) {
        super.dismissKeyguard(index, button, deviceCameraInfo)
        val lockController = lockComponent.controller as LockController
        // A channel number of 0xffff is treated as unbound.
        val isUnbound = deviceCameraInfo.cameraInfoEx.channelNo == 0xffff

        val fragment = component.fragment

        val callingDeviceNo = ((fragment as? RingLivePlayFragment)?.callingDeviceNo)

        // The calling device number is passed only for an unbound channel when the fragment knows
        // it. In every other case Int.MIN_VALUE is sent in its place.
        if (null != callingDeviceNo && isUnbound) {
            lockController.unlockDevice(2, index, deviceCameraInfo.deviceInfoEx.extInfo, deviceCameraInfo.cameraInfoEx.channelNo, callingDeviceNo)
        } else {
            lockController.unlockDevice(2, index, deviceCameraInfo.deviceInfoEx.extInfo, deviceCameraInfo.cameraInfoEx.channelNo, Int.MIN_VALUE)
        }
    }

    /**
     * Visibility and the landscape margin read call state, so all buttons are refreshed once talk
     * stops.
     */
    final override fun stopTalk() {
        super.stopTalk()
        refreshAll()
    }
}
