package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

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
     * The camera playback source the main page shows now, or null.
     */
    protected val currentPlaybackSource: CameraPlaybackSource?
        get() = getParent().getPageComponent()?.currentSource as? CameraPlaybackSource
}
