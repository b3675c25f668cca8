/*
 * Provides the entrance capture button, an icon-only ImageButton shown only while the component's
 * CaptureController reports recording. Pressing it asks that controller to take a capture. The
 * button registers itself as the capture callback when it is built. Every capture event (start,
 * end, success, failure) calls refreshAll, so updateView re-checks visibility.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.capture.component

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.liveplay.base.component.capture.controller.CaptureControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.fullscreen.component.OperationButton

/**
 * 入口截图按钮
 */
class EntranceCaptureButton(
    private val component: EntranceCaptureComponent
) : OperationButton<View>(
    component
), CaptureControllerCallback {

    init {
        setCallback(this)
    }

    override fun getButtonId(activePosition: Int): Int = R.id.entrance_capture_btn

    override fun createView(
        context: Context,
        activePosition: Int
    ): View {
        val view = ImageButton(context)
        view.setImageResource(R.drawable.entrance_capture)
        // Removes the default button background so only the icon is drawn.
        view.setBackgroundDrawable(null)
        return view
    }

    override fun updateView(
        activePosition: Int,
        view: View,
        currentCameraInfo: LivePlayDeviceCameraInfo?
    ) {
        val button = view as ImageButton
        // With no camera selected the button stays hidden.
        if (null == currentCameraInfo) {
            button.visibility = View.GONE
            return
        }
        // A missing controller counts as not recording, which hides the button.
        val isStart = (component.controller as CaptureController?)?.isRecording ?: false
        //是录制状态则显示
        button.visibility = if (isStart) View.VISIBLE else View.GONE
        //更新按钮图标状态
        button.setImageResource(R.drawable.entrance_capture)
    }

    /**
     * Runs the capture through the controller and does nothing when the component has no
     * controller.
     */
    override fun updateButton(
        activePosition: Int,
        view: View,
        currentCameraInfo: LivePlayDeviceCameraInfo
    ) {
        (component.controller as CaptureController?)?.capture()
    }

    override fun onCaptureStart() {
        //截图开始时刷新
        refreshAll()
    }

    override fun onCaptureEnd() {
        //截图结束时刷新
        refreshAll()
    }

    override fun onCaptureSuccess(filePath: String) {
        refreshAll()
    }

    override fun onCaptureFailed() {
        refreshAll()
    }
}
