/*
 * Draws the entrance record toggle as an ImageButton and keeps it in step with the
 * RecordController held by EntranceRecordComponent. The button registers itself as the record
 * callback at construction, and every record event responds by calling refreshAll(). updateView
 * sets visibility and icon from the controller state. updateButton handles a press by stopping or
 * starting recording.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.record.component

import android.content.Context
import android.view.View
import android.widget.ImageButton

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.record.controller.RecordController
import com.hikvision.hikconnect.liveplay.base.component.record.controller.RecordControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.fullscreen.component.OperationButton

class EntranceRecordButton(private val recordComponent: EntranceRecordComponent) :
    OperationButton<View>(recordComponent), RecordControllerCallback {

    init {
        // Registering in init means record events reach this button from the moment it is built.
        setCallback(this)
    }

    override fun createView(context: Context, index: Int): View {
        var button = ImageButton(context)
        button.setImageResource(R.drawable.entrance_record)
        // Clearing the background leaves only the drawable visible.
        button.background = null
        return button
    }

    override fun updateView(
        index: Int,
        view: View,
        info: LivePlayDeviceCameraInfo?
    ) {
        val button: ImageButton = view as ImageButton
        // orientation is read but not used
        val orientation = recordComponent.fragment.activity?.resources?.configuration?.orientation
        // Without camera info, the button is hidden and the icon is left unchanged.
        if (info == null) {
            button.visibility = View.GONE
            return
        }
        val control: RecordController? = recordComponent.controller as RecordController?
        if (control != null && control.isRecording) {
            button.visibility = View.VISIBLE
        } else {
            button.visibility = View.GONE
        }

        if (control != null && control.recording) {
            button.setImageResource(R.drawable.entrance_record_ing)
        } else {
            button.setImageResource(R.drawable.entrance_record)
        }
    }

    override fun updateButton(
        index: Int,
        view: View,
        info: LivePlayDeviceCameraInfo
    ) {
        val button: ImageButton = view as ImageButton
        val control: RecordController? = recordComponent.controller as RecordController?
        // orientation is read but not used
        val orientation = recordComponent.fragment.activity?.resources?.configuration?.orientation

        // If recording is true, the icon is set to the recording drawable and recording is
        // stopped. Otherwise the idle icon is shown, and recording starts only when a controller
        // exists. The icon therefore reflects the state before the toggle, and later record events
        // call refreshAll().
        if (control != null && control.recording) {
            button.setImageResource(R.drawable.entrance_record_ing)
            control.stopRecordAndNotify()
        } else {
            button.setImageResource(R.drawable.entrance_record)
            control?.startRecord()
        }
    }

    override fun getButtonId(index: Int): Int {
        // Every index maps to the same view id.
        return R.id.entrance_record_btn
    }

    override fun onRecordStarted() {
        refreshAll()
    }

    override fun onRecordStopped() {
        refreshAll()
    }

    override fun onRecordSucceeded() {
        refreshAll()
    }

    override fun onRecordFailed() {
        refreshAll()
    }

    /**
     * The path and success flag are ignored, so every outcome refreshes the same way.
     */
    override fun onRecordFinished(path: String?, success: Boolean) {
        refreshAll()
    }

}
