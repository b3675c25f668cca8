/*
 * Bridges the record component to segment-playback listeners by re-broadcasting its events. On
 * initialization it looks up the record and capture components and registers a private record
 * callback. A stopped recording becomes a segment-changed notification and a failed one becomes a
 * record-finished notification, each sent to every registered callback. onInitialize attaches the
 * record callback and clearCallback detaches it again.
 */
package com.hikvision.hikconnect.playback.segment.component.main.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordControllerCallback
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.common.ComponentKey

class SegmentPlaybackMainController(playController: IPlayController) :
    ComponentController(playController), SegmentPlaybackMainControllerCallback {

    /**
     * Set in onInitialize from the RECORD component and null before that.
     */
    var recordController: RecordController? = null

    var captureController: CaptureController? = null

    override fun onInitialize() {
        super.onInitialize()
        // The lookup has to come before addCallback, because the safe call skips registration
        // while this field is still null.
        recordController = getComponent<RecordController>(ComponentKey.RECORD)
        recordController?.addCallback(recordCallback)
        captureController = getComponent(ComponentKey.CAPTURE)
    }

    override fun clearCallback() {
        super.clearCallback()
        // Removes the same instance that onInitialize added, so later record events no longer
        // reach this controller.
        recordController?.removeCallback(recordCallback)
    }

    /**
     * A stop passes the file path and video flag on as a segment change, while a failure reports
     * only that recording finished, with no file.
     */
    private val recordCallback = object : RecordControllerCallback {
        override fun onRecordStopped(filePath: String?, hasVideo: Boolean) {
            notifySegmentChanged(filePath, hasVideo)
        }

        override fun onRecordFailed() {
            notifyRecordFinished()
        }
    }

    /**
     * Returns null when no record controller was found or onInitialize has not run yet, so callers
     * must treat null separately from false.
     */
    fun getRecordingState(): Boolean? {
        return recordController?.recording
    }

    override fun notifySegmentChanged(filePath: String?, hasVideo: Boolean) {
        // Each registered callback is cast to this interface, so every listener added to this
        // controller must implement it.
        for (callback in callbacks) {
            (callback as SegmentPlaybackMainControllerCallback).notifySegmentChanged(filePath, hasVideo)
        }
    }

    override fun notifyRecordFinished() {
        for (callback in callbacks) {
            (callback as SegmentPlaybackMainControllerCallback).notifyRecordFinished()
        }
    }
}
