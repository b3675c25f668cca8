/*
 * Provides the capture operation button for the main live-play view. It registers itself as the
 * controller callback when built, so capture start, end, success and failure each rerun
 * refreshButtons and recompute the button state. The button is enabled only when a camera is given
 * and the CaptureController reports isRecording. A click logs a button event and asks the
 * controller to capture.
 */
package com.hikvision.hikconnect.liveplay.main.component.capture

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.liveplay.base.component.capture.controller.CaptureControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

class CaptureOperationButton(private val component: Component) : OperationButton<View>(component), CaptureControllerCallback {

    init {
        // Without this registration none of the callbacks below would run, and the enabled state
        // would not follow capture events.
        setControllerCallback(this)
    }

    override fun updateButtonState(id: Int, view: View, info: LivePlayDeviceCameraInfo?, mode: WindowMode) {
        val button = view as ImageButton
        val controller = component.controller as? CaptureController
        // Unlike the alarm button this one is never hidden; a null info or a controller of another
        // type both leave it disabled.
        button.isEnabled = info != null && controller != null && controller.isRecording
    }

    override fun createButtonView(context: Context, id: Int): View {
        return ImageButton(context).apply {
            setImageResource(R.drawable.capture_button_selector)
            background = null
        }
    }

    override fun getOperationId(id: Int) = R.id.main_live_capture_operation_id

    override fun onCaptureStart() {
        // Capture start and end both change isRecording, so the enabled state is recomputed on each.
        refreshButtons()
    }

    override fun onCaptureEnd() {
        refreshButtons()
    }

    override fun onButtonClick(id: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        YsLog.log(AppBtnEvent(110006))
        (component.controller as? CaptureController)?.capture()
    }

    /**
     * Success and failure also refresh, so the state is recomputed after every capture attempt.
     */
    override fun onCaptureSuccess(filePath: String) {
        refreshButtons()
    }

    override fun onCaptureFailed() {
        refreshButtons()
    }
}
