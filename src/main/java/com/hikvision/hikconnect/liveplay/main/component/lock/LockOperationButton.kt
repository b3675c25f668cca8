/*
 * Supplies up to two unlock buttons for the main live-play operation bar. Each index gets its own
 * id and icon; updateButtonState sets visibility from unlock support and the channel's lockCount,
 * and a click logs an event, then asks the LockController to unlock that index for the device and
 * channel.
 */
package com.hikvision.hikconnect.liveplay.main.component.lock

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.lock.controller.LockController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

class LockOperationButton(component: Component) : OperationButton<View>(component) {

    private val component = component

    /**
     * Index 0 gets the first id; every other index gets the second.
     */
    override fun getOperationId(index: Int): Int {
        if (index == 0) {
            return R.id.main_live_lock_operation_id
        }
        return R.id.main_live_lock2_operation_id
    }

    override fun getButtonCount(): Int {
        return 2
    }

    override fun createButtonView(context: Context, index: Int): View {
        return ImageButton(context).apply {
            setImageResource(if (index == 0) R.drawable.live_unlock_selector else R.drawable.live_unlock2_selector)
            setBackgroundDrawable(null)
        }
    }

    override fun updateButtonState(index: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?, windowMode: WindowMode) {
        val buttonView = view as ImageButton

        // A null cameraInfo makes this comparison false, so both buttons are hidden.
        if (cameraInfo?.isSupportUnlock() == true) {
            // lockCount 0 hides both, 1 shows only index 0, any other value shows both.
            when (cameraInfo.cameraInfoEx.lockCount) {
                0 -> {
                    // 都不显示
                    buttonView.visibility = View.GONE
                }
                1 -> {
                    // 只显示第一个
                    buttonView.visibility = if (index == 0) View.VISIBLE else View.GONE
                }
                else -> {
                    // 都显示
                    buttonView.visibility = View.VISIBLE
                }
            }
        } else {
            // 都不显示
            buttonView.visibility = View.GONE
        }

        // Set apart from visibility: a null cameraInfo or missing record support disables the
        // button even where it is shown.
        buttonView.isEnabled = cameraInfo?.isRecordSupported() == true
    }

    override fun onButtonClick(index: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo?) {
        // Logged before the null check, so the event is recorded even without camera info.
        YsLog.log(AppBtnEvent(if (index == 0) 110033 else 110034))
        if (deviceCameraInfo != null) {
            // With no LockController the click does nothing after logging; the button index is
            // passed on as the lock index.
            val controller = component.controller as LockController?
            controller?.unlock(index, deviceCameraInfo.deviceInfoEx.extInfo, deviceCameraInfo.cameraInfoEx.channelNo)
        }
    }


}
