/*
 * Keeps the day's time bar in step with playback and turns the user's drags on it into play times.
 * Once its view exists, it follows source changes on the parent's page component and, through
 * them, the source's status; status 3 loads the search result into the bar and scrolls to the play
 * time. While dragging, scroll offsets become times through the source's file search; they go live
 * to timeChangeListener and, on release, to the callbacks. Other parts' time changes scroll the
 * bar unless a drag is running.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.view.RemoteFileTimeBar
import com.hikvision.hikconnect.playui.base.view.TimeBarHorizontalScrollView
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import java.util.Calendar

/**
 * The day's time line: draws the recordings the source's search found and follows the play time;
 * dragging it reports the time under its centre while moving and picks that time when let go.
 */
class PlaybackTimeLineFragment : PlaybackTimeComponentFragment(), Component.PlaySourceChangeListener {

    private lateinit var parent: ComponentFragment

    /** The time under the centre during the current drag */
    private var draggedTime: Calendar? = null

    companion object {
        fun newInstance(componentFragment: ComponentFragment) = PlaybackTimeLineFragment().apply {
            parent = componentFragment
        }
    }

    override fun getParent(): ComponentFragment = parent

    /**
     * Looked up on each access with requireView, so these are read only while the view exists.
     */
    private val scrollView: TimeBarHorizontalScrollView
        get() = requireView().findViewById(R.id.time_bar_scroll_view)

    private val timeBar: RemoteFileTimeBar
        get() = requireView().findViewById(R.id.time_bar)

    /** Status 3: the search found the day's recordings and playback runs; other states show none */
    private val statusObserver = Observer<Int> { status ->
        if (view == null) return@Observer
        if (status == 3) {
            timeBar.setSearchResult(currentPlaybackSource?.fileSearch)
            // Scrolls only after the search result is set, since the position comes from that
            // search.
            currentPlaybackSource?.getPlayTime()?.let { scrollToTime(it) }
            scrollView.setEnable(true)
        } else {
            timeBar.clearData()
            scrollView.setEnable(false)
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.playback_time_line_component, container, false)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Source changes before this point are not heard; the direct call at the end of initView
        // covers the current source.
        parent.getPageComponent()?.addPlaySourceChangeListener(this)
        scrollView.setTimeScrollBarScrollListener(object : TimeBarHorizontalScrollView.TimeScrollBarScrollListener {
            override fun onScrollStart() {
                dragging = true
                // Cleared so a drag that yields no time does not send the previous drag's time on
                // release.
                draggedTime = null
            }

            override fun onScrolled(distance: Int) {
                if (!dragging) return
                // Null when there is no source or no search; then nothing is reported.
                draggedTime = currentPlaybackSource?.fileSearch?.pos2Calendar(
                    scrollView.scrollX, timeBar.viewWidth, timeBar.screenWidth
                )
                draggedTime?.let { timeChangeListener?.invoke(it) }
            }

            override fun onScrollEnd() {
                dragging = false
                // Only the release reaches the callbacks, naming this fragment as caller, so its
                // own onTimeChanged does not scroll the bar back.
                draggedTime?.let { notifyTimeChanged(it) }
                draggedTime = null
            }
        })
        // With null as the old source, nothing is removed and only the current source is observed.
        onPlaySourceChanged(null, currentPlaybackSource)
    }

    override fun onPlaySourceChanged(oldSource: PlaySource?, newSource: PlaySource?) {
        (oldSource as? PlaybackSource)?.statusLiveData?.removeObserver(statusObserver)
        if (view == null) return
        (newSource as? PlaybackSource)?.statusLiveData?.observe(viewLifecycleOwner, statusObserver)
    }

    override fun onTimeChanged(calendar: Calendar, caller: Any) {
        // Skipped while dragging so playback does not pull the bar from under the finger, and for
        // this fragment's own notifications.
        if (!dragging && caller !== this) {
            scrollToTime(calendar)
        }
    }

    private fun scrollToTime(calendar: Calendar) {
        if (view == null) return
        val search = currentPlaybackSource?.fileSearch ?: return
        // Turns the millisecond play time into a scroll offset, using the bar and screen widths.
        val pos = search.getScrollPosByPlayTime(
            calendar.timeInMillis, timeBar.viewWidth.toInt(), timeBar.screenWidth
        )
        scrollView.smoothScrollTo(pos.toInt(), 0)
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView so no status reaches a view that is going away.
        currentPlaybackSource?.statusLiveData?.removeObserver(statusObserver)
        parent.getPageComponent()?.removePlaySourceChangeListener(this)
        super.onDestroyView()
    }
}
