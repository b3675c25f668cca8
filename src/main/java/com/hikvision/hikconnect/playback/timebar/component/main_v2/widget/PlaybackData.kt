/*
 * Holds a time-ordered list of cloud files and finds the file covering a given time. It first
 * checks the remembered lastFile, then runs a binary search. clear() resets the list, position and
 * last-file fields together.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.widget

import com.hikvision.hikconnect.sdk.cloud.CloudFile

class PlaybackData {

    lateinit var files: MutableList<CloudFile>
    var lastFile: CloudFile? = null
    var lastStartTime: Long = 0
    var lastStopTime: Long = 0
    private var position = 0
    val maxSize = 40
    init {
        files = ArrayList()
    }

    fun indexOfFile(file: CloudFile): Int {
        return files.indexOf(file)
    }

    fun findFileAtTime(time: Long): CloudFile? {
        if (lastFile != null && time <= lastFile!!.stopTime && time >= lastFile!!.startTime) {
            return lastFile
        }
        var file: CloudFile

        var left = 0
        var right = files.size - 1
        var middle: Int

        while (left <= right) {
            middle = (left + right) / 2
            file = files[middle]
            // With files 0-10, 20-30 and 40-50, time 15 first probes 20-30 and moves right to 0,
            // then returns 0-10 once left equals right. A time in a gap therefore yields a
            // neighbouring file, and null comes back only for an empty list.
            if (left == right) {
                return file
            }
            if (time >= file.stopTime) {
                left = middle + 1
            } else if (time >= file.startTime) {
                return file
            } else {
                right = middle - 1
            }
            if (left > right) {
                return file
            }
        }

        return null
    }

    fun clear() {
        files.clear()
        position = 0
        lastFile = null
        lastStartTime = 0
        lastStopTime = 0
    }

}
