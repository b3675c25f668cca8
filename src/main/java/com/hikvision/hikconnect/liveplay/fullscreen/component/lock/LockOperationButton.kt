/*
 * Provides the two full-screen unlock buttons, each with its own ImageButton, icon and id.
 * updateView sets visibility from the camera's lock count and sets the enabled state from record
 * support. A tap logs an event and asks the component's LockController to unlock that index on the
 * camera's channel.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.lock

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.lock.controller.LockController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.fullscreen.component.OperationButton
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

class LockOperationButton(private val component: Component) : OperationButton<View>(component) {
    override fun createView(context: Context, index: Int): View {
        val button = ImageButton(context)
        button.setImageResource(if (index == 0) R.drawable.unlock_1_selector else R.drawable.unlock_2_selector)
        button.setBackgroundDrawable(null)
        return button
    }

    override fun updateView(index: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        val btn = view as ImageButton
        if (info == null || !info.isSupportUnlock()) {
            btn.visibility = View.GONE
        } else {
            // The lock count decides how many buttons show: 0 hides both, 1 shows only index 0,
            // and 2 or more show both.
            btn.visibility = when (info.cameraInfoEx.lockCount) {
                0 -> View.GONE
                1 -> if (index == 0) View.VISIBLE else View.GONE
                else -> View.VISIBLE
            }
        }
        // The enabled state is set apart from visibility, so a visible button stays disabled while
        // record is unsupported.
        btn.isEnabled = info != null && info.isRecordSupported()
    }

    override fun getButtonCount(): Int {
        return 2
    }

    override fun getButtonId(index: Int): Int {
        return if (index == 0) R.id.lock_operation_button_1 else R.id.lock_operation_button_2
    }

    override fun updateButton(index: Int, view: View, info: LivePlayDeviceCameraInfo) {
        YsLog.log(AppBtnEvent(if (index == 0) 110033 else 110034))
        (component.controller as LockController?)?.apply {
            unlock(index,
                    info.deviceInfoEx.extInfo, info.cameraInfoEx.channelNo)
        }
    }
}
