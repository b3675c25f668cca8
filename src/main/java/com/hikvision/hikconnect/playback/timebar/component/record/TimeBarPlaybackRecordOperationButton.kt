/*
 * Draws the record toggle in the time-bar playback operation bar and keeps it in step with the
 * component's current RecordController. createView inflates a 40dp square whose two children, an
 * idle record icon and a recording icon, are kept in a ButtonViewHolder stored as the view's tag.
 * A click flips between the children and starts or stops recording. updateButtonState enables the
 * views only while the controller reports live playing, and shows the child that matches the
 * recording flag. The object registers itself as controller callback in init, and playback and
 * record events call refreshButtons so the state is redrawn; createView must produce the view
 * before click or update run, because both read the tag.
 */
package com.hikvision.hikconnect.playback.timebar.component.record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.TimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordControllerCallback
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.RotateViewUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.yslog.YsLog

class TimeBarPlaybackRecordOperationButton(private val recordComponent: Component) : TimeBarPlaybackOperationButton<View>(recordComponent), RecordControllerCallback {


    /**
     * Built on the first click only.
     */
    private val rotateViewUtil : RotateViewUtil by lazy {
        RotateViewUtil()
    }

    init {
        // Registers this object so the RecordControllerCallback overrides below receive the
        // controller's events.
        setControllerCallback(this)
    }

    override fun onButtonClick(button: View, source: CameraPlaybackSource?) {
        val parent = button as ViewGroup
        YsLog.log(AppBtnEvent(120018))
        // The tag is set in createView; a view not made there has no holder and the cast fails.
        val holder = parent.tag as ButtonViewHolder
        // returnLandscapeButton holds the recording child and startLive holds the idle record
        // child.
        val returnLandscapeButton = holder.recordingButton
        val startLive = holder.recordButton
        val controller = recordComponent.currentController as RecordController?
        if (controller != null
            && controller.recording) {
            //正在录制
            rotateViewUtil.flip(button,returnLandscapeButton,startLive)
            // Flips back from the recording icon to the record icon before asking the controller
            // to stop.
            controller.stopRecord(true)
        } else {
            // Reached when there is no controller or it is not recording; the flip runs first,
            // then startRecord is asked only if a controller exists.
            rotateViewUtil.flip(button,startLive,returnLandscapeButton)
            controller?.startRecord()
        }
    }

    override fun updateButtonState(button: View, source: CameraPlaybackSource?, mode: WindowMode) {
        val group = button as ViewGroup
        val holder = button.getTag() as ButtonViewHolder
        // With no source all three views are disabled and visibility is left as it was.
        if (source == null) {
            group.setEnabled(false)
            holder.recordButton.setEnabled(false)
            holder.recordingButton.setEnabled(false)
            return
        }
        val controller = recordComponent.currentController as RecordController?
        val enable = controller != null && controller.isLivePlaying
        group.setEnabled(enable)
        holder.recordButton.setEnabled(enable)
        holder.recordingButton.setEnabled(enable)
        if (controller != null
            && controller.recording) {
            // While recording, only the recording icon shows.
            holder.recordButton.setVisibility(View.GONE)
            holder.recordingButton.setVisibility(View.VISIBLE)
        } else {
            holder.recordButton.setVisibility(View.VISIBLE)
            // clearAnimation cancels any flip still running, so the idle icon shows at rest.
            holder.recordButton.clearAnimation()
            holder.recordingButton.setVisibility(View.GONE)
            holder.recordingButton.clearAnimation()
        }
    }

    /**
     * This override and the ones down to onPlayStarted only forward to the base class.
     */
    override fun onSoundChanged(isMute: Boolean) {
        super.onSoundChanged(isMute)
    }

    override fun onRecordStarted() {
        super.onRecordStarted()
    }

    override fun onProgress(progress: Int) {
        super.onProgress(progress)
    }

    override fun onStatusChanged(flag: Int) {
        super.onStatusChanged(flag)
    }

    override fun onErrorCode(errorCode: Int) {
        super.onErrorCode(errorCode)

    }

    override fun onPlayPaused() {
        super.onPlayPaused()

    }
    override fun onPlayStopped() {
        super.onPlayStopped()
    }

    override fun onPlayStarted() {
        super.onPlayStarted()
    }

    override fun onPlaybackStarted() {
        // Playback start, record change and record failure all redraw the buttons through
        // refreshButtons.
        refreshButtons()
    }

    override fun onRecordChanged() {
        refreshButtons()
    }


    override fun onRecordFailed() {
        refreshButtons()
    }

    override fun onRecordStopped(path: String?, encrypt: Boolean) {
        // Only a non-encrypted stop refreshes the buttons here.
        if (!encrypt) {
            refreshButtons()
        }
    }
    override fun createView(context: Context): View {
        // Inflated with a null parent, so the root's layout params are not applied; explicit
        // params are set below.
        val view: View = LayoutInflater.from(context).inflate(R.layout.time_bar_playback_record_operation_button, null)
        val startLive = view.findViewById<View>(R.id.record_button)
        val returnLandscapeButton = view.findViewById<View>(R.id.recording_button)
        val holder = ButtonViewHolder(startLive, returnLandscapeButton)
        view.tag = holder
        // 40dp converted to pixels, e.g. 120px at 3x density, used for both width and height.
        val buttonSize = Utils.dpToPx(context, 40f)
        view.setLayoutParams(ViewGroup.LayoutParams(buttonSize, buttonSize))
        return view
    }
    /**
     * Keeps both child views so click and update handling need no further findViewById lookups.
     */
    internal inner class ButtonViewHolder(val recordButton: View, val recordingButton: View)
}
