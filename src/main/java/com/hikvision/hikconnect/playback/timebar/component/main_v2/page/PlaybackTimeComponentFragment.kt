package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import java.util.Calendar

/**
 * One time part of the time-bar main page (calendar, time line, time label, segment bars): it shows
 * the play time of the main page's source and tells the callbacks registered with it when the user
 * picks another time there.
 */
abstract class PlaybackTimeComponentFragment : ComponentFragment(), PlaybackTimeChangeCallback {

    private val timeCallbacks = ArrayList<PlaybackTimeChangeCallback>()

    /**
     * Told the time under the user's finger while the part is being moved, before a time is picked.
     */
    var timeChangeListener: ((Calendar) -> Unit)? = null

    /** True while the user moves this part; the play time does not move it then */
    protected var dragging = false

    /**
     * The main page this part belongs to; its page component holds the current source.
     */
    abstract fun getParent(): ComponentFragment

    fun addCallback(callback: PlaybackTimeChangeCallback) {
        if (!timeCallbacks.contains(callback)) {
            timeCallbacks.add(callback)
        }
    }

    fun removeCallback(callback: PlaybackTimeChangeCallback) {
        timeCallbacks.remove(callback)
    }

    /**
     * Tells every registered callback the picked time, naming this part as the one that changed it.
     */
    protected fun notifyTimeChanged(calendar: Calendar) {
        timeCallbacks.toList().forEach { it.onTimeChanged(calendar, this) }
    }

    /**
     * Lays a row of recordings out side by side; scrolling it reports the start of the first shown
     * recording ([startAt] gives it by position) while the user scrolls, and picks it when the row stops.
     */
    protected fun followRowScroll(row: RecyclerView, startAt: (position: Int) -> Calendar?) {
        row.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        row.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragging = true
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && dragging) {
                    dragging = false
                    firstShownStart()?.let { notifyTimeChanged(it) }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dragging) {
                    firstShownStart()?.let { timeChangeListener?.invoke(it) }
                }
            }

            private fun firstShownStart(): Calendar? =
                startAt((row.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        })
    }

    /**
     * The camera playback source the main page shows now, or null.
     */
    protected val currentPlaybackSource: CameraPlaybackSource?
        get() = getParent().getPageComponent()?.currentSource as? CameraPlaybackSource
}
