/*
 * Draws and handles the record button in the main operation bar. createButtonView inflates a
 * container with two children, one shown while idle and one while recording, and keeps both in a
 * holder on the container's tag. updateButtonState and onButtonClick cast that tag back. Each
 * record callback from the controller, registered in init, calls refreshButtons so the button
 * follows the recording state. A click flips between the two children and starts or stops
 * recording.
 */
package com.hikvision.hikconnect.liveplay.main.component.record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.record.controller.RecordController
import com.hikvision.hikconnect.liveplay.base.component.record.controller.RecordControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.RotateViewUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.yslog.YsLog

class RecordOperationButton(private val component: Component) : OperationButton<View>(component),
    RecordControllerCallback {


    /**
     * Built on the first click only, then reused by every later flip.
     */
    private val rotateViewUtilLazy = lazy { RotateViewUtil() }

    init {
        setControllerCallback(this)
    }

    override fun getOperationId(index: Int): Int {
        return R.id.main_live_record_operation_id
    }

    override fun createButtonView(context: Context, index: Int): View {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.record_operation_button, null)
        val recordButton = view.findViewById<View>(R.id.record_button)
        val recordingButton = view.findViewById<View>(R.id.recording_button)
        // The tag is the only link from the container to its children. A view not built here would
        // fail the casts in the update and click methods.
        view.tag = ButtonViewHolder(recordButton, recordingButton)
        // Sets a 40 dp square, converted to pixels for the screen density.
        val width: Int = Utils.dpToPx(context, 40.0f)
        val height: Int = Utils.dpToPx(context, 40.0f)
        val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(width, height)
        view.layoutParams = params
        return view
    }

    override fun updateButtonState(
        operationId: Int,
        view: View,
        info: LivePlayDeviceCameraInfo?,
        mode: WindowMode
    ) {
        val container = view as ViewGroup
        val holder = container.tag as ButtonViewHolder
        // With no camera info, the container and both children are disabled, and their visibility
        // is left as it was.
        if (null == info) {
            container.isEnabled = false
            holder.recordButton.isEnabled = false
            holder.recordingButton.isEnabled = false
        } else {
            // A null controller leaves everything disabled and shows the idle child.
            val controller = component.controller as RecordController?
            container.isEnabled = (controller != null && controller.isRecording)
            holder.recordButton.isEnabled = (controller != null && controller.isRecording)
            holder.recordingButton.isEnabled = (controller != null && controller.isRecording)

            // The recording flag picks which child is shown. On the idle side, clearAnimation
            // removes any animation a flip left on either child.
            if (controller != null && controller.recording) {
                holder.recordButton.visibility = View.GONE
                holder.recordingButton.visibility = View.VISIBLE
            } else {
                holder.recordButton.visibility = View.VISIBLE
                holder.recordButton.clearAnimation()
                holder.recordingButton.visibility = View.GONE
                holder.recordingButton.clearAnimation()
            }
        }
    }

    /**
     * 录像开始
     */
    override fun onRecordStarted() {
        refreshButtons()
    }

    override fun onRecordStopped() {
        refreshButtons()
    }

    override fun onRecordFailed() {
        refreshButtons()
    }

    override fun onRecordSucceeded() {
        refreshButtons()
    }

    /**
     * Only a failed finish refreshes here. A successful finish leaves the refresh to the other
     * callbacks.
     */
    override fun onRecordFinished(path: String?, success: Boolean) {
        if (!success) {
            refreshButtons()
        }
    }

    override fun onButtonClick(operationId: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        val container = view as ViewGroup
        YsLog.log(AppBtnEvent(110007))
        val holder = container.tag as ButtonViewHolder
        val controller = component.controller as RecordController?
        if (null != controller && controller.recording) {
            rotateViewUtil().flip(container, holder.recordingButton, holder.recordButton)
            controller.stopRecordAndNotify()
        } else {
            rotateViewUtil().flip(container, holder.recordButton, holder.recordingButton)
            controller?.startRecord()
        }
    }

    private fun rotateViewUtil(): RotateViewUtil {
        return rotateViewUtilLazy.value
    }

    private inner class ButtonViewHolder(val recordButton: View, val recordingButton: View)
}
