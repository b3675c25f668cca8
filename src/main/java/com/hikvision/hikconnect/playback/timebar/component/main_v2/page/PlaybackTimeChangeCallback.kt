package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import java.util.Calendar

/**
 * Told when the play time of the time-bar page changes.
 */
interface PlaybackTimeChangeCallback {
    /**
     * @param calendar the new play time
     * @param caller the part that changed it, so a receiver can skip the changes it made itself
     */
    fun onTimeChanged(calendar: Calendar, caller: Any)
}
