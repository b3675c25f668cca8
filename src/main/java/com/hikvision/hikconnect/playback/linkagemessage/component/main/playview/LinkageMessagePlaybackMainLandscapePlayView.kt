/*
 * Landscape playback screen for a linkage message. It inflates its own layout, wires a back button
 * and a draggable seek bar, and returns null for views this layout lacks. It shows the same
 * position on two bars: seek_bar sits with the operation controls, and progress_only_seek_bar is a
 * thin display-only bar shown when those controls are hidden. setTimeRange keeps both bars in
 * seconds from the start time. The playback, record and visibility callbacks decide which bar is
 * visible.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.main.playview

import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.hikvision.hikconnect.library.view.extlayout.ExtLinearLayout
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import java.util.Calendar

class LinkageMessagePlaybackMainLandscapePlayView(playView: PlayView) : LinkageMessagePlaybackMainPlayView(playView) {
    /**
     * Mirrors the enabled state of seek_bar and starts false to match init, so setSeekBarEnable
     * touches the view only when the state really changes.
     */
    private var seekBarEnabled = false

    public override fun getPlayButton(): ImageButton {
        return this.getCachedView(R.id.play_button) as ImageButton
    }

    override fun getStartPlayButton(): ImageButton? {
        return null
    }

    override fun getCaptureButton(): ImageButton? {
        return this.getCachedView(R.id.capture_button) as ImageButton?
    }

    override fun getRecordButtonLayout(): ViewGroup? {
        return this.getCachedView(R.id.record_button_layout) as FrameLayout?
    }

    override fun getRecordButton(): ImageView? {
        return this.getCachedView(R.id.record_button) as ImageView?
    }

    override fun getRecordingButton(): ImageView? {
        return this.getCachedView(R.id.recording_button) as ImageView?
    }

    override fun getMessageImageLayout(): ViewGroup? {
        return null
    }

    override fun getMessageImageProgress(): ViewGroup? {
        return null
    }

    override fun getMessageImage(): ImageView? {
        return null
    }

    override fun getBottomBar(): ExtLinearLayout {
        return this.getCachedView(R.id.bottom_bar) as ExtLinearLayout
    }

    override fun getCameraName(): TextView? {
        return null
    }

    /**
     * Enabling shows the thumb (alpha 255) and disabling hides it (alpha 0), so a disabled bar has
     * no visible handle. mutate() stops the alpha change from reaching other views that share the
     * drawable.
     */
    private fun setSeekBarEnable(value: Boolean) {
        if (this.seekBarEnabled != value) {
            this.seekBarEnabled = value
            if (value) {
                (this.getCachedView(R.id.seek_bar) as SeekBar).isEnabled = true
                ((this.getCachedView(R.id.seek_bar) as SeekBar).getThumb().mutate() as Drawable).alpha = 255
            } else {
                (this.getCachedView(R.id.seek_bar) as SeekBar).isEnabled = false
                ((this.getCachedView(R.id.seek_bar) as SeekBar).getThumb().mutate() as Drawable).alpha = 0
            }

        }
    }

    /**
     * Copies the dropped position to the thin bar before the parent handles the seek, so both bars
     * agree.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        (this.getCachedView(R.id.progress_only_seek_bar) as SeekBar).progress = seekBar.progress
        super.onStopTrackingTouch(seekBar)
    }

    /**
     * If either bound is null, both bars drop to 0 and the text is cleared, while max keeps its
     * previous value.
     */
    protected override fun setTimeRange(current: Calendar?, start: Calendar?, end: Calendar?) {
        if (start != null && end != null) {
            // Whole seconds from start, with the remainder dropped by integer division. For
            // example, start 10:00:00, current 10:01:30 and end 10:05:00 give progress 90 and max
            // 300, and the text reads "10:01:30/10:05:00". With no current, progress is 0 and the
            // text begins at start.
            var progress = if (current != null) ((current.getTimeInMillis() - start.getTimeInMillis()) / 1000L).toInt() else 0
            val duration = ((end.getTimeInMillis() - start.getTimeInMillis()) / 1000L).toInt()
            (this.getCachedView(R.id.seek_bar) as SeekBar).setMax(duration)
            (this.getCachedView(R.id.progress_only_seek_bar) as SeekBar).setMax(duration)
            (this.getCachedView(R.id.seek_bar) as SeekBar).setProgress(progress)
            (this.getCachedView(R.id.progress_only_seek_bar) as SeekBar).setProgress(progress)
            (this.getCachedView(R.id.progress_text) as TextView).text = DateFormat.format("kk:mm:ss", if (current != null) current else start).toString() + '/'.toString() + DateFormat.format("kk:mm:ss", end).toString()
        } else {
            (this.getCachedView(R.id.seek_bar) as SeekBar).setProgress(0)
            (this.getCachedView(R.id.progress_only_seek_bar) as SeekBar).setProgress(0)
            (this.getCachedView(R.id.progress_text) as TextView).text = ""
        }

    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE. The back button and full seek bar follow the operation
     * bar, and the thin bar takes the opposite state.
     */
    protected override fun setOperationBarVisible(visible: Boolean) {
        super.setOperationBarVisible(visible)
        (this.getCachedView(R.id.back_button) as ImageButton).visibility = if (visible) 0 else 8
        // Dragging is allowed only when the message source has a resume time.
        this.setSeekBarEnable(messagePlaySource?.resumeTime != null)

        (this.getCachedView(R.id.seek_bar) as SeekBar).visibility = if (visible) 0 else 8
        (this.getCachedView(R.id.progress_only_seek_bar) as SeekBar).visibility = if (visible) 8 else 0
    }

    public override fun onPlayStarted() {
        super.onPlayStarted()
        val progressBar = this.getCachedView(R.id.progress_only_seek_bar) as SeekBar
        val bottomBar = this.getCachedView(R.id.bottom_bar) as ExtLinearLayout
        // The thin progress bar and the bottom bar are never shown together.
        progressBar.visibility = if (bottomBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * While a controller exists and is not stopped, the thin bar shows only if the bottom bar is
     * hidden. With no controller, or when stopped, the thin bar stays hidden.
     */
    override fun onRecordChanged() {
        super.onRecordChanged()
        val visibility: Int
        if (controller != null && controller?.status !== PlayStatus.STOP) {
            val bottomBar = this.getCachedView(R.id.bottom_bar) as ExtLinearLayout
            visibility = if (bottomBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        } else {
            visibility = View.GONE
        }

        (this.getCachedView(R.id.progress_only_seek_bar) as SeekBar).visibility = visibility
    }

    fun onBottomBarShown() {
        onPlaybackStarted()
    }

    fun onPlayStatusChanged() {
        onRecordChanged()
    }

    public override fun onPlaybackStarted() {
        // Calls the parent's version explicitly, then applies the same rule as onPlayStarted: the
        // thin bar shows only when the bottom bar is not visible.
        super<LinkageMessagePlaybackMainPlayView>.onPlaybackStarted()
        (this.getCachedView(R.id.progress_only_seek_bar) as SeekBar).visibility = if ((this.getCachedView(R.id.bottom_bar) as ExtLinearLayout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Must run after the parent's initialisation, since setContentLayout has to inflate the layout
     * before any getCachedView lookup.
     */
    init {
        this.setContentLayout(R.layout.linkage_message_playback_main_landscape_play_view)
        (this.getCachedView(R.id.back_button) as ImageButton).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                // Does nothing if the fragment has no activity.
                component.fragment.activity?.onBackPressed()
            }
        })
        (this.getCachedView(R.id.seek_bar) as SeekBar).max = 130
        (this.getCachedView(R.id.seek_bar) as SeekBar).isEnabled = false
        ((this.getCachedView(R.id.seek_bar) as SeekBar).getThumb().mutate() as Drawable).alpha = 0
        (this.getCachedView(R.id.progress_only_seek_bar) as SeekBar).max = 130
        (this.getCachedView(R.id.progress_only_seek_bar) as SeekBar).isEnabled = false
        (this.getCachedView(R.id.seek_bar) as SeekBar).setOnSeekBarChangeListener(this)
    }
}
