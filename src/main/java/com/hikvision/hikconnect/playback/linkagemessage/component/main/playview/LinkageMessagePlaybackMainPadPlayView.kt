/*
 * Drives the tablet layout of the linkage message playback view by binding its layout's views to
 * the accessors the base play view asks for and keeping two progress bars in step. The draggable
 * seek_bar shows only while the operation bar is visible; otherwise the passive
 * progress_only_seek_bar takes its place. setTimeRange turns the calendar times into whole seconds
 * for both bars and writes the time text. Dragging turns on only when messagePlaySource has a
 * resumeTime. A drag that ends on seek_bar is copied to the passive bar before the base class
 * handles it.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.main.playview

import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.hikvision.hikconnect.library.view.extlayout.ExtLinearLayout
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import kotlinx.android.synthetic.main.linkage_message_playback_main_pad_play_view.view.*
import java.util.Calendar

/**
 * 联动消息回放
 *
 */
class LinkageMessagePlaybackMainPadPlayView(playView: PlayView) :
    LinkageMessagePlaybackMainPlayView(playView) {
    /**
     * Remembers the last applied state, so setSeekBarEnable touches the bar only when the state
     * changes.
     */
    private var seekBarEnabled: Boolean = false

    init {
        setContentLayout(R.layout.linkage_message_playback_main_pad_play_view)
        // The max of 130 holds until setTimeRange sets the real duration; the bar starts disabled
        // with its thumb hidden until setSeekBarEnable(true).
        seek_bar.max = 130
        seek_bar.isEnabled = false
        (seek_bar.thumb.mutate()).alpha = 0

        progress_only_seek_bar.max = 130
        // The passive bar is never enabled and only mirrors progress.
        progress_only_seek_bar.isEnabled = false

        // Only seek_bar has this listener, so the passive bar follows it through
        // onStopTrackingTouch and setTimeRange.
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
                // mutate() gives this bar its own drawable state, so the alpha change does not
                // reach other views that share the same thumb drawable.
                seek_bar.thumb.mutate().alpha = 255
            } else {
                seek_bar.isEnabled = false
                seek_bar.thumb.mutate().alpha = 0
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The passive bar is synced first, so it already shows the dropped position when the base
        // class handles the seek.
        progress_only_seek_bar.progress = seekBar.progress
        super.onStopTrackingTouch(seekBar)
    }

    override fun setTimeRange(currentTime: Calendar?, startTime: Calendar?, endTime: Calendar?) {
        if (startTime != null && endTime != null) {
            // Times are whole seconds from the start, with the milliseconds cut off. For example,
            // start 10:00:00, current 10:00:45 and end 10:02:10 give progress 45 and max 130. A
            // null current time puts the bar at 0.
            val seekBarProgress = if (currentTime != null)
                ((currentTime.timeInMillis - startTime.timeInMillis) / 1000).toInt()
            else 0
            val duration = ((endTime.timeInMillis - startTime.timeInMillis) / 1000).toInt()

            seek_bar.max = duration
            progress_only_seek_bar.max = duration
            seek_bar.progress = seekBarProgress
            progress_only_seek_bar.progress = seekBarProgress

            progress_text.text = DateFormat.format("kk:mm:ss", currentTime?:startTime)
            // This gives text such as "10:00:45/10:02:10", with hours from 1 to 24. When
            // currentTime is null, the start time is shown.
            progress_text.text = "${DateFormat.format("kk:mm:ss", currentTime?:startTime)}/${DateFormat.format("kk:mm:ss", endTime)}"
        } else {
            // Without a range, both bars reset to 0 but keep their previous max.
            seek_bar.progress = 0
            progress_only_seek_bar.progress = 0

            progress_text.text = ""
        }
    }

    override fun setOperationBarVisible(visible: Boolean) {
        super.setOperationBarVisible(visible)

        // Drag enablement here depends only on resumeTime, not on visible.
        setSeekBarEnable(messagePlaySource?.resumeTime != null) // 可以拖动的时候进度条才亮

        // Exactly one of the two bars is visible at a time.
        seek_bar.visibility = if (visible) View.VISIBLE else View.GONE
        progress_only_seek_bar.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun onPlayStarted() {
        super.onPlayStarted()
        progress_only_seek_bar.visibility = if (bottom_bar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun onRecordChanged() {
        super.onRecordChanged()

        // The passive bar shows only with a controller that is not stopped while the bottom bar is
        // hidden.
        progress_only_seek_bar.visibility = if (controller != null && controller?.status != PlayStatus.STOP && bottom_bar.visibility != View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Reuses onPlaybackStarted to recompute the passive bar's visibility.
     */
    fun onPlayViewHidden() {
        onPlaybackStarted()
    }

    /**
     * Reuses onRecordChanged, which also hides the passive bar when there is no controller or it
     * is stopped.
     */
    fun onPlayViewShown() {
        onRecordChanged()
    }

    override fun onPlaybackStarted() {
        super.onPlaybackStarted()
        progress_only_seek_bar.visibility = if (bottom_bar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
