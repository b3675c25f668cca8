/*
 * Drives the center-mirror button on the main live screen. updateButtonState decides from the
 * camera info and the device's support flags whether the button is shown, and whether it is
 * enabled. A click sends a CENTER flip through the component's MirrorController on a worker pool.
 * The button registers itself as the MirrorControllerCallback in init, so onAlarmSuccess and
 * onMirrorReset come back here, and each calls refreshButtons to recompute the state.
 */
package com.hikvision.hikconnect.liveplay.main.component.mirror

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.mirror.controller.MirrorController
import com.hikvision.hikconnect.liveplay.base.component.mirror.controller.MirrorControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.mirror.controller.MirrorFlipTask
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.ThreadManager
import com.ys.yslog.YsLog

class MirrorOperationButton(private val component: Component) : OperationButton<View>(component), MirrorControllerCallback {
    init {
        setControllerCallback(this)
    }

    override fun getOperationId(windowIndex: Int): Int {
        return R.id.main_live_mirror_operation_id
    }

    override fun createButtonView(context: Context, operationId: Int): View {
        val imageButton = ImageButton(context)
        imageButton.setImageResource(R.drawable.live_mirror_selector)
        imageButton.setBackgroundDrawable(null)
        return imageButton
    }

    override fun updateButtonState(operationId: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?, windowMode: WindowMode) {
        val imageButton = view as ImageButton
        // The button is shown only for remote, non-analog channels whose device reports
        // supportPtzCenterMirror equal to 1. Every other case, including a null cameraInfo, falls
        // through to GONE below.
        if (cameraInfo != null && cameraInfo.isLocal.not() && cameraInfo.isAnalogChannel().not()) {
            val deviceInfoEx = cameraInfo.deviceInfo as DeviceInfoEx
            val centerMirror = deviceInfoEx.deviceSupport.supportPtzCenterMirror == 1
            if (centerMirror) {
                // The button is visible but disabled unless a controller exists and reports
                // isRecording; a null controller counts as false.
                val enable = (component.controller as MirrorController?)?.isRecording ?: false
                imageButton.isEnabled = enable
                imageButton.visibility = View.VISIBLE
                return
            }
        }
        imageButton.visibility = View.GONE
    }

    override fun onButtonClick(operationId: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        YsLog.log(AppBtnEvent(110009))
        val controller = component.controller as MirrorController?
        controller?.let {
            // The waiting dialog opens before the task is queued. With no controller, only the
            // event is logged and nothing else happens.
            it.view.showWaitingDialog()
            // The center mirror command runs off the main thread
            ThreadManager.getDefaultSinglePool().submitTask(MirrorFlipTask(it, "CENTER"))
        }
    }

    override fun onAlarmSuccess() {
        refreshButtons()
    }

    override fun onMirrorReset() {
        refreshButtons()
    }
}
