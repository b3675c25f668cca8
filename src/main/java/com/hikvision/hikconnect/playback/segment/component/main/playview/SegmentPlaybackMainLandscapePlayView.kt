/*
 * Shows segment playback in landscape: it loads its layout, wires a back button and keeps two seek
 * bars and a time label in step with playback. The interactive seek bar appears with the operation
 * bar, and the progress-only bar stands in when that bar is hidden. setTimeRange gives both bars
 * the same max and progress in seconds. setOperationBarVisible and the play-state callbacks choose
 * which bar shows, using bottom bar visibility, displayInitState and controller status. Every view
 * lookup goes through a lazily filled map from id to view.
 */
package com.hikvision.hikconnect.playback.segment.component.main.playview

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

class SegmentPlaybackMainLandscapePlayView(playView: PlayView) : SegmentPlaybackMainPlayView(playView) {

    // Views already looked up by id
    private var cachedViews: HashMap<Int, View?>? = null

    init {
        // The layout is loaded first so that the id lookups below can find their views.
        initContent(R.layout.segment_playback_main_landscape_play_view)
        (getCachedView(R.id.back_button) as ImageButton).setOnClickListener {
            // If the fragment has no activity, the safe call skips the back press.
            component.fragment.activity?.onBackPressed()
        }
        (getCachedView(R.id.seek_bar) as SeekBar).max = 130
        (getCachedView(R.id.seek_bar) as SeekBar).isEnabled = false
        // The thumb stays hidden until seeking is enabled
        (getCachedView(R.id.seek_bar) as SeekBar).thumb.mutate().alpha = 0
        (getCachedView(R.id.progress_only_seek_bar) as SeekBar).max = 130
        (getCachedView(R.id.progress_only_seek_bar) as SeekBar).isEnabled = false
        (getCachedView(R.id.seek_bar) as SeekBar).setOnSeekBarChangeListener(this)
    }

    override fun getPlayButton(): ImageButton {
        return getCachedView(R.id.play_button) as ImageButton
    }

    override fun getCaptureButton(): ImageButton? {
        return getCachedView(R.id.capture_button) as ImageButton?
    }

    override fun getRecordButtonLayout(): ViewGroup? {
        return getCachedView(R.id.record_button_layout) as FrameLayout?
    }

    override fun getRecordButton(): ImageView? {
        return getCachedView(R.id.record_button) as ImageView?
    }

    override fun getRecordingButton(): ImageView? {
        return getCachedView(R.id.recording_button) as ImageView?
    }

    override fun getBottomBar(): ExtLinearLayout {
        return getCachedView(R.id.bottom_bar) as ExtLinearLayout
    }

    /**
     * Holds the last applied state; it starts false to match init, which disables the seek bar and
     * hides its thumb.
     */
    private var seekBarEnabled = false
    private fun setSeekBarEnable(enabled: Boolean) {
        // Repeated calls with the same value, as happens on each operation bar toggle, change
        // nothing.
        if (seekBarEnabled == enabled) {
            return
        }
        seekBarEnabled = enabled
        // mutate() keeps the alpha change off other drawables loaded from the same resource; alpha
        // 255 shows the thumb and 0 hides it.
        if (enabled) {
            (getCachedView(R.id.seek_bar) as SeekBar).isEnabled = true
            (getCachedView(R.id.seek_bar) as SeekBar).thumb.mutate().alpha = 255
        } else {
            (getCachedView(R.id.seek_bar) as SeekBar).isEnabled = false
            (getCachedView(R.id.seek_bar) as SeekBar).thumb.mutate().alpha = 0
        }
    }

    /**
     * Copy the dropped position to the progress-only bar so both bars agree when they swap, then
     * let the base class handle the seek.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        (getCachedView(R.id.progress_only_seek_bar) as SeekBar).progress = seekBar.progress
        super.onStopTrackingTouch(seekBar)
    }

    override fun setTimeRange(currentTime: Calendar?, beginTime: Calendar?, endTime: Calendar?) {
        // Without both bounds there is no range, so both bars reset to 0 and the label is cleared.
        if (beginTime == null || endTime == null) {
            (getCachedView(R.id.seek_bar) as SeekBar).progress = 0
            (getCachedView(R.id.progress_only_seek_bar) as SeekBar).progress = 0
            (getCachedView(R.id.progress_text) as TextView).text = ""
            return
        }

        // Progress and max are in seconds from the begin time
        val offset = if (currentTime != null) {
            ((currentTime.timeInMillis - beginTime.timeInMillis) / 1000).toInt()
        } else {
            0
        }
        // Example: begin 10:00:00, end 10:02:10 and current 10:01:00 give max 130, progress 60 and
        // the text "10:01:00/10:02:10". Division truncates to whole seconds.
        val duration = ((endTime.timeInMillis - beginTime.timeInMillis) / 1000).toInt()
        (getCachedView(R.id.seek_bar) as SeekBar).max = duration
        (getCachedView(R.id.progress_only_seek_bar) as SeekBar).max = duration
        (getCachedView(R.id.seek_bar) as SeekBar).progress = offset
        (getCachedView(R.id.progress_only_seek_bar) as SeekBar).progress = offset
        (getCachedView(R.id.progress_text) as TextView).text =
            "${DateFormat.format("kk:mm:ss", if (currentTime == null) beginTime else currentTime)}/${DateFormat.format("kk:mm:ss", endTime)}"
    }

    /**
     * The progress-only bar shows only when the operation bar is hidden and not in the initial
     * state. The seek bar becomes INVISIBLE, not GONE, so it keeps its layout space.
     */
    override fun setOperationBarVisible(visible: Boolean) {
        super.setOperationBarVisible(visible)
        (getCachedView(R.id.back_button) as ImageButton).visibility = if (visible) View.VISIBLE else View.GONE
        // Seeking is enabled only when the playback source has a resume time.
        setSeekBarEnable(playbackSource?.resumeTime != null)
        (getCachedView(R.id.progress_only_seek_bar) as SeekBar).visibility = if (!visible && !displayInitState) View.VISIBLE else View.GONE
        (getCachedView(R.id.seek_bar) as SeekBar).visibility = if (visible && !displayInitState) View.VISIBLE else View.INVISIBLE
        (getCachedView(R.id.progress_text) as TextView).visibility = if (!displayInitState) View.VISIBLE else View.INVISIBLE
    }

    override fun onPlaybackStarted() {
        // Exactly one bar shows: the progress-only bar appears only when the bottom bar isn't
        // visible.
        super.onPlaybackStarted()
        (getCachedView(R.id.progress_only_seek_bar) as SeekBar).visibility = if ((getCachedView(R.id.bottom_bar) as ExtLinearLayout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun onRecordChanged() {
        // The progress-only bar is hidden with no source, no controller or a stopped controller.
        // Otherwise it follows the bottom bar's visibility.
        super.onRecordChanged()
        (getCachedView(R.id.progress_only_seek_bar) as SeekBar).visibility = if (playSource == null || controller == null || controller?.status == PlayStatus.STOP) {
            View.GONE
        } else {
            if ((getCachedView(R.id.bottom_bar) as ExtLinearLayout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    override fun onPlayStopped() {
        // A stop reuses the record-change logic, which shows the play icon and ends the progress loop.
        onRecordChanged()
    }

    override fun onPlayPaused() {
        // A pause follows the same visibility rule as a record change.
        onRecordChanged()
    }

    override fun onPlayStarted() {
        super.onPlayStarted()
        (getCachedView(R.id.progress_only_seek_bar) as SeekBar).visibility = if ((getCachedView(R.id.bottom_bar) as ExtLinearLayout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * A null result is stored too, but a stored null counts as a miss, so that id is searched
     * again on the next call.
     */
    override fun getCachedView(resId: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view = cachedViews!![resId]
        if (view == null) {
            view = findViewById<View>(resId)
            cachedViews!![resId] = view
        }
        return view
    }
}
