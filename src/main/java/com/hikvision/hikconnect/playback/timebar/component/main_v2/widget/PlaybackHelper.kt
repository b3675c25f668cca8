/*
 * Wraps one PlaybackData and forwards index and time lookups to it unchanged.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.widget

import com.hikvision.hikconnect.sdk.cloud.CloudFile

class PlaybackHelper {
    val data = PlaybackData()

    fun indexOfFile(file: CloudFile): Int {
        return data.indexOfFile(file)
    }

    fun findFileAtTime(calendar: Long): CloudFile? {
        return data.findFileAtTime(calendar)
    }
}
