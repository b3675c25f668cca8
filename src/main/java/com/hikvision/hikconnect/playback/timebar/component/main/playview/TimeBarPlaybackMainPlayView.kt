/*
 * While the view is displayed, observes the status LiveData of the window's playback source and
 * toggles a progress bar and a tip text from it.
 */
package com.hikvision.hikconnect.playback.timebar.component.main.playview

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.PlaybackSource

/**
 * Main overlay of each time-bar playback window: shows that the window's day is being searched,
 * has no recording, or could not be searched (the source's status 1, 4 and 5).
 */
class TimeBarPlaybackMainPlayView(playView: PlayView) : ComponentPlayView(playView) {

    /**
     * A null status counts as 0, which hides both the progress bar and the tip.
     */
    private val statusObserver = Observer<Int> { showStatus(it ?: 0) }

    init {
        setContentView(R.layout.time_bar_playback_main_play_view)
    }

    private fun showStatus(status: Int) {
        val loading = findViewById<ProgressBar>(R.id.main_loading)
        val tip = findViewById<TextView>(R.id.main_tip)
        loading.visibility = if (status == 1) View.VISIBLE else View.GONE
        when (status) {
            // Status 4 shows the cloud empty-record text only when the source plays from cloud;
            // any other mode or source type gets the generic text.
            4 -> {
                tip.setText(
                    if ((playSource as? PlaybackSource)?.playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD)
                        R.string.cloud_null_record_file_time_line_tip
                    else R.string.no_history_record
                )
                tip.visibility = View.VISIBLE
            }
            5 -> {
                tip.setText(R.string.history_record_fail)
                tip.visibility = View.VISIBLE
            }
            else -> tip.visibility = View.GONE
        }
    }

    override fun onDisplay() {
        // LiveData hands an already set value to a new observer at once, so the view shows the
        // current status as soon as it is displayed.
        super.onDisplay()
        (playSource as? PlaybackSource)?.statusLiveData?.observeForever(statusObserver)
    }

    /**
     * observeForever has no lifecycle, so this removal is what stops a hidden view from still
     * being updated.
     */
    override fun onHide() {
        super.onHide()
        (playSource as? PlaybackSource)?.statusLiveData?.removeObserver(statusObserver)
    }
}
