/*
 * Shows the portrait controls for segment playback: it inflates its layout, hands the play,
 * capture and record buttons and the bottom bar to the base class, and drives a seek bar and a
 * "current/end" time label from a time range. Every view is reached through getCachedView, which
 * keeps each found view in a map created on first use. The seek bar starts disabled with a hidden
 * thumb. setOperationBarVisible enables it only when the bar is shown and the playback source has
 * a resume time, and it hides the seek layout and label while displayInitState is true.
 */
package com.hikvision.hikconnect.playback.segment.component.main.playview

import android.app.Activity
import android.content.pm.ActivityInfo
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
import java.util.Calendar
import java.util.HashMap

class SegmentPlaybackMainPortraitPlayView constructor(playView: PlayView) : SegmentPlaybackMainPlayView(playView) {

    /**
     * Tracks the seek bar's enabled state so setSeekBarEnable touches the view only on a change;
     * false matches the state init leaves.
     */
    private var seekBarEnabled = false

    /**
     * Stays null until the first lookup; a stored null counts as a miss, so ids that were not
     * found are looked up again.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        initContent(R.layout.segment_playback_main_portrait_play_view)

        val seekBar = getCachedView(R.id.seek_bar) as SeekBar
        // setTimeRange replaces this max with the range length in seconds.
        seekBar.max = 130
        val seekBar1 = getCachedView(R.id.seek_bar) as SeekBar
        seekBar1.isEnabled = false
        val seekBar2 = getCachedView(R.id.seek_bar) as SeekBar
        // mutate makes the alpha change apply to this seek bar's thumb alone, not to other users
        // of the same drawable.
        val drawable = seekBar2.thumb.mutate()
        drawable.alpha = 0
        (getCachedView(R.id.seek_bar) as SeekBar).setOnSeekBarChangeListener(this)
        (getCachedView(R.id.fullscreen_button) as ImageButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only an Activity context can change orientation; with any other context the tap
                // does nothing.
                context.let { ctx ->
                    if (ctx is Activity) {
                        ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }
            }
        })
    }

    override fun getPlayButton(): ImageButton = getCachedView(R.id.play_button) as ImageButton

    override fun getCaptureButton(): ImageButton? = getCachedView(R.id.capture_button) as ImageButton?

    override fun getRecordButtonLayout(): ViewGroup? = getCachedView(R.id.record_button_layout) as FrameLayout?

    override fun getRecordButton(): ImageView? = getCachedView(R.id.record_button) as ImageView?

    override fun getRecordingButton(): ImageView? = getCachedView(R.id.recording_button) as ImageView?

    override fun getBottomBar(): ExtLinearLayout = getCachedView(R.id.bottom_bar) as ExtLinearLayout

    private fun setSeekBarEnable(enabled: Boolean) {
        // Repeated calls with the same value return without changing the view.
        if (seekBarEnabled != enabled) {
            seekBarEnabled = enabled
            var seekBar: SeekBar
            val thumb: Drawable
            if (enabled) {
                seekBar = getCachedView(R.id.seek_bar) as SeekBar
                seekBar.isEnabled = true
                seekBar = getCachedView(R.id.seek_bar) as SeekBar
                thumb = seekBar.thumb.mutate()
                // 255 shows the thumb fully while seeking is allowed; 0 below hides it again.
                thumb.alpha = 255
            } else {
                seekBar = getCachedView(R.id.seek_bar) as SeekBar
                seekBar.isEnabled = false
                seekBar = getCachedView(R.id.seek_bar) as SeekBar
                thumb = seekBar.thumb.mutate()
                thumb.alpha = 0
            }
        }
    }

    /**
     * Example: start 10:00:00, end 10:02:10, current 10:01:00 gives max 130, progress 60 and the
     * label "10:01:00/10:02:10", with the hour of day in 24-hour form.
     */
    override fun setTimeRange(current: Calendar?, start: Calendar?, end: Calendar?) {
        var start = start
        if (start != null && end != null) {
            val seekBar = getCachedView(R.id.seek_bar) as SeekBar
            // Integer division drops partial seconds, so both max and progress are whole seconds
            // from start.
            seekBar.max = ((end.timeInMillis - start.timeInMillis) / 1000L).toInt()
            if (current != null) {
                seekBar.progress = ((current.timeInMillis - start.timeInMillis) / 1000L).toInt()
            } else {
                seekBar.progress = 0
            }
            val progressText = getCachedView(R.id.progress_text) as TextView
            val sb = StringBuilder()
            if (current != null) {
                // The left side of the label shows current when it is known and falls back to
                // start otherwise.
                start = current
            }
            val charSequence = DateFormat.format("kk:mm:ss", start)
            sb.append(charSequence)
            sb.append('/')
            sb.append(DateFormat.format("kk:mm:ss", end))
            progressText.text = sb.toString()
            return
        }
        // When either bound is missing, progress is reset and the label cleared, but max keeps its
        // last value.
        val seekBar = getCachedView(R.id.seek_bar) as SeekBar
        seekBar.progress = 0
        val progressText = getCachedView(R.id.progress_text) as TextView
        progressText.text = ""
    }

    override fun setOperationBarVisible(visible: Boolean) {
        super.setOperationBarVisible(visible)
        val layout: FrameLayout
        // Seeking is only possible while the bar is shown and the source has a resume time
        setSeekBarEnable(playbackSource?.resumeTime != null && visible)
        // INVISIBLE rather than GONE hides the seek layout and label but keeps their space in the
        // layout.
        val isShow = displayInitState

        layout = getCachedView(R.id.seek_bar_layout) as FrameLayout
        layout.visibility = if (isShow) View.INVISIBLE else View.VISIBLE

        val progressText = getCachedView(R.id.progress_text) as TextView
        progressText.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
    }

    // Looks each view up once by id and keeps it for later calls
    override fun getCachedView(layoutId: Int): View? {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }
        var v = cache[layoutId]
        if (v != null) {
            return v
        }
        // The result is stored even when findViewById returns null.
        v = findViewById(layoutId)
        cache[layoutId] = v
        return v
    }
}
