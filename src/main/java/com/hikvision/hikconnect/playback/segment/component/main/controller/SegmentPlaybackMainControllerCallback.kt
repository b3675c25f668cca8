/*
 * Declares the two events the segment playback controller broadcasts: a stopped recording with its
 * file, and a failed recording.
 */
package com.hikvision.hikconnect.playback.segment.component.main.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface SegmentPlaybackMainControllerCallback : ComponentControllerCallback {

    fun notifySegmentChanged(filePath: String?, hasVideo: Boolean)

    fun notifyRecordFinished()
}
