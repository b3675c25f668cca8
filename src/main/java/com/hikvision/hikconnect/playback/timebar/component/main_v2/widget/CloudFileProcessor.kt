/*
 * Routes file lookups to a replaceable PlaybackHelper, so swapping the helper changes which
 * PlaybackData gets searched; indexOfFile answers -1 for a null file without consulting the
 * helper.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.widget

import com.hikvision.hikconnect.sdk.cloud.CloudFile

class CloudFileProcessor {

    var helper: PlaybackHelper = PlaybackHelper()
    private val cachedFiles = ArrayList<CloudFile>()
    private val pendingFiles = ArrayList<CloudFile>()
    var anchorFile: CloudFile? = null
    var lastFile: CloudFile? = null

    fun indexOfFile(file: CloudFile?): Int {
        if (file == null) return -1
        return helper.indexOfFile(file)
    }

    fun findFileAtTime(time: Long): CloudFile? {
        return helper.findFileAtTime(time)
    }


}
