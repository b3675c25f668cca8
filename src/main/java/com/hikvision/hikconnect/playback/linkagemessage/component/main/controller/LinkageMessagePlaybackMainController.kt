/*
 * Connects the record component to the listeners of the linkage message playback page.
 * onInitialize looks up the record and capture controllers and registers a record listener; a
 * stopped or failed recording is then forwarded to every registered callback. clearCallback
 * removes that listener, so it is meant to run after onInitialize.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.main.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordControllerCallback
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 联动消息回放组件控制器
 *
 */
class LinkageMessagePlaybackMainController(
    playController: IPlayController,
) : ComponentController(playController), LinkageMessagePlaybackMainControllerCallback {

    var recordController: RecordController? = null
    var captureController: CaptureController? = null

    /**
     * Kept in a field so the same instance given to addCallback can later be removed in
     * clearCallback.
     */
    private val recordCallback = object : RecordControllerCallback {
        override fun onRecordStopped(path: String?, isLocalSave: Boolean) {
            // Passes on the path of the stopped recording, which may be null, and whether it was
            // saved locally.
            notifyMessageChanged(path, isLocalSave)
        }

        override fun onRecordFailed() {
            notifyRefresh()
        }

    }

    override fun onInitialize() {
        super.onInitialize()

        // If the lookup returns null, the record listener is not registered and getRecordStatus
        // returns null.
        recordController = getComponent(ComponentKey.RECORD)
        recordController?.addCallback(recordCallback)


        captureController = getComponent(ComponentKey.CAPTURE)
    }

    override fun clearCallback() {
        super.clearCallback()

        recordController?.removeCallback(recordCallback)
    }

    override fun notifyMessageChanged(path: String?, isLocalSave: Boolean) {
        // Each registered callback is cast to this interface, so a callback that does not
        // implement it throws ClassCastException.
        callbacks.forEach {
            (it as LinkageMessagePlaybackMainControllerCallback).notifyMessageChanged(path, isLocalSave)
        }
    }

    override fun notifyRefresh() {
        callbacks.forEach {
            (it as LinkageMessagePlaybackMainControllerCallback).notifyRefresh()
        }
    }

    /**
     * Returns null when no record component was found, otherwise that controller's recording flag.
     */
    fun getRecordStatus(): Boolean? {
        return recordController?.recording
    }
}
