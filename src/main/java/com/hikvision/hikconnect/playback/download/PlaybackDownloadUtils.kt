package com.hikvision.hikconnect.playback.download

/**
 * Time window of the download page.
 */
object PlaybackDownloadUtils {

    /** Half of the page's 130-second window (2 minutes plus 10 seconds). */
    private const val HALF_WINDOW_MS = (2 * 60 * 1000 + 10 * 1000) / 2L

    /**
     * Start of the window the page shows: the window is centred on the playback time.
     */
    @JvmStatic
    fun calcStartTime(playbackTime: Long): Long {
        return playbackTime - HALF_WINDOW_MS
    }
}
