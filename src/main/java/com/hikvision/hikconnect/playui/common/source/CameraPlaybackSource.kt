/*
 * A playback source that spans one whole calendar day for a camera: both the constructor and
 * setDate turn a date into the range 00:00:00.000 to 23:59:59.999 of that day and then record a
 * selected date.
 */
package com.hikvision.hikconnect.playui.common.source

import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import java.util.Calendar

open class CameraPlaybackSource(
    deviceCameraInfo: PlayDeviceCameraInfo,
    date: Calendar
) : PlaybackSource() {

    init {
        this.cameraInfo = deviceCameraInfo
        startTime = Calendar.getInstance()
        startTime.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        startTime.set(Calendar.MILLISECOND, 0)
        stopTime = Calendar.getInstance()
        stopTime.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 23, 59, 59)
        stopTime.set(Calendar.MILLISECOND, 999)

        // Passes the given date with its time of day intact, so getPlayTime starts there rather
        // than at midnight.
        setSelectedDate(date)
    }

    fun setDate(calendar: Calendar) {
        startTime = Calendar.getInstance()
        startTime.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        startTime.set(Calendar.MILLISECOND, 0)
        stopTime = Calendar.getInstance()
        stopTime.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59)
        stopTime.set(Calendar.MILLISECOND, 999)

        // Passes the midnight start instead, so after a date change playback begins at the start
        // of the day.
        setSelectedDate(startTime)
        // Clears the search, resume and seek state left over from the previous day.
        reset()
    }
}
