/*
 * Listener contract for recording state; RecordController casts each of its callbacks to it and
 * forwards every state change.
 */
package com.hikvision.hikconnect.liveplay.base.component.record.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

interface RecordControllerCallback : ComponentControllerCallback {
    fun onRecordStarted()

    fun onRecordStopped()

    fun onRecordSucceeded()

    fun onRecordFinished(recordPath: String?, notifyCallbacks: Boolean)

    fun onRecordFailed()
}
