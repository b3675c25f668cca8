/*
 * Drives the portrait layout of the linkage message playback view. It binds its layout's views to
 * the base class accessors and manages a single seek_bar held in seek_bar_layout. setTimeRange
 * converts the calendar times into whole-second progress and max values and writes the time text.
 * Dragging is enabled only while the operation bar is visible and messagePlaySource has a
 * resumeTime. seek_bar_layout is shown when play or playback starts. onRecordChanged hides it when
 * there is no controller or the controller is stopped.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.main.playview

import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.library.view.extlayout.ExtLinearLayout
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import kotlinx.android.synthetic.main.linkage_message_playback_main_portrait_play_view.view.*
import java.util.Calendar

/**
 * 联动消息回放
 *
 */
class LinkageMessagePlaybackMainPortraitPlayView(playView: PlayView) :
    LinkageMessagePlaybackMainPlayView(playView) {
    /**
     * Cached state, so setSeekBarEnable changes the bar and thumb alpha only on a real change.
     */
    private var seekBarEnabled: Boolean = false

    init {
        setContentLayout(R.layout.linkage_message_playback_main_portrait_play_view)
        // The max of 130 holds until setTimeRange runs; the thumb stays invisible while the bar is
        // disabled.
        seek_bar.max = 130
        seek_bar.isEnabled = false
        (seek_bar.thumb.mutate()).alpha = 0

        seek_bar.setOnSeekBarChangeListener(this)
    }

    override fun getCameraName(): TextView? = camera_name

    override fun getPlayButton(): ImageButton = play_button

    override fun getStartPlayButton(): ImageButton? = start_play_button

    override fun getCaptureButton(): ImageButton? = capture_button

    override fun getRecordButtonLayout(): ViewGroup? = record_button_layout

    override fun getRecordButton(): ImageView? = record_button

    override fun getRecordingButton(): ImageView? = recording_button

    override fun getBottomBar(): ExtLinearLayout = bottom_bar

    override fun getMessageImage(): ImageView? = message_image

    override fun getMessageImageProgress(): ViewGroup? = message_image_progress

    override fun getMessageImageLayout(): ViewGroup? = message_image_layout

    private fun setSeekBarEnable(value: Boolean) {
        if (seekBarEnabled != value) {
            seekBarEnabled = value
            if (value) {
                seek_bar.isEnabled = true
                // mutate() keeps the alpha change from reaching other views that share this thumb
                // drawable.
                seek_bar.thumb.mutate().alpha = 255
            } else {
                seek_bar.isEnabled = false
                seek_bar.thumb.mutate().alpha = 0
            }
        }
    }

    override fun setTimeRange(currentTime: Calendar?, startTime: Calendar?, endTime: Calendar?) {
        if (startTime != null && endTime != null) {
            // Seconds from start to end, truncated. For example, start 10:00:00 and end 10:02:10
            // give a max of 130, and a current time of 10:00:45 gives progress 45.
            seek_bar.max = ((endTime.timeInMillis - startTime.timeInMillis) / 1000).toInt()
            if (currentTime != null) {
            seek_bar.progress = ((currentTime.timeInMillis - startTime.timeInMillis) / 1000).toInt()
        } else {
                seek_bar.progress = 0
            }

            // Shows the current time, or the start time when current is null, then a slash and the
            // end time, with hours from 1 to 24.
            progress_text.text = "${DateFormat.format("kk:mm:ss", currentTime ?: startTime)}/${DateFormat.format("kk:mm:ss", endTime)}"
        } else {
            // Without a range, progress and text reset, but the max stays as it was.
            seek_bar.progress = 0

            progress_text.text = ""
        }
    }

    override fun setOperationBarVisible(visible: Boolean) {
        super.setOperationBarVisible(visible)

        // Unlike the tablet layout, this also requires the operation bar to be visible, so a
        // hidden bar can never be dragged.
        setSeekBarEnable(messagePlaySource?.resumeTime != null && visible) // 可以拖动的时候进度条才亮
    }

    override fun onPlayStarted() {
        super.onPlayStarted()
        seek_bar_layout.visibility = View.VISIBLE
    }

    override fun onRecordChanged() {
        super.onRecordChanged()

        // The layout stays visible only while a controller exists and its status is not STOP.
        seek_bar_layout.visibility = if (controller != null && controller?.status != PlayStatus.STOP) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun onPlayViewHidden() {
        // Reuses onPlaybackStarted, which makes seek_bar_layout visible.
        onPlaybackStarted()
    }

    fun onPlayViewShown() {
        // Reuses onRecordChanged to recompute seek_bar_layout's visibility from the controller
        // state.
        onRecordChanged()
    }

    override fun onPlaybackStarted() {
        super.onPlaybackStarted()
        seek_bar_layout.visibility = View.VISIBLE
    }
}
