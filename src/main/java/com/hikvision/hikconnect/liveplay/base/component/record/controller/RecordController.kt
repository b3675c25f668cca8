/*
 * Drives local recording on the live player: startRecord checks storage and starts the record
 * task, handleMessage turns the player's start and failure messages into state, and stopRecord
 * ends the task. The recording flag and recordPath are the shared state, and each change is fanned
 * out to the registered callbacks, with the camera shown on success and hidden on failure or
 * finish.
 */
package com.hikvision.hikconnect.liveplay.base.component.record.controller

import android.os.Message
import android.text.TextUtils

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.sdk.common.AudioManager
import com.hikvision.hikconnect.sdk.util.StorageUtils

/**
 * 本地录像组件控制层
 */
class RecordController(livePlayController: ILivePlayController) : ComponentController(livePlayController), RecordControllerCallback {
    /**
     * Set only by message 110 and never cleared, so onRecordFinished reports the last path
     * received.
     */
    @JvmField
    var recordPath: String? = null
    @JvmField
    var recording: Boolean = false

    override fun onPlayStart() {
        super.onPlayStart()
        // In this callback a play stop ends recording without notifying before onRecordStopped is
        // reported.
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                onRecordStarted()
            }

            override fun onPlayStop() {
                stopRecord(false)
                onRecordStopped()
            }
        })
    }

    override fun onPlayStop() {
        super.onPlayStop()
        stopRecord(false)
    }

    override fun handleMessage(what: Int, message: Message): Boolean {
        when (what) {
            // 录像开始成功，obj 为录像文件路径
            110 -> {
                val path = message.obj as String
                if (!TextUtils.isEmpty(path)) {
                    AudioManager.getInstance().playSound(2)
                    recordPath = path
                    recording = true
                    onRecordSucceeded()
                }
                // The message counts as handled even with an empty path, in which case no state
                // changes; other codes return false below.
                return true
            }
            // 录像失败，arg1 为错误码
            111 -> {
                val errorCode = message.arg1
                view.showToast(context.getString(R.string.remoteplayback_record_fail) + " (" + errorCode + ")")
                recording = false
                onRecordFailed()
                return true
            }
        }
        return false
    }

    fun startRecord() {
        // A start while already recording does nothing; the zoom reset runs before the storage
        // checks, so it happens even when they fail.
        if (!recording) {
            // 开启录像时重置缩放操作
            val zoomController = getComponent<ZoomController>(ComponentKey.ZOOM) as ZoomController?
            zoomController?.reset()
            if (!StorageUtils.isExternalStorageMounted()) {
                view.showToast(R.string.remoteplayback_SDCard_disable_use)
                onRecordFailed()
                return
            }

            // Space below MIN_STORAGE_SPACE (20 * 1024 * 1024 = 20,971,520) fails like missing
            // storage.
            if (StorageUtils.getAvailableSpace() < MIN_STORAGE_SPACE) {
                view.showToast(R.string.remoteplayback_record_fail_for_memory)
                onRecordFailed()
                return
            }

            // recording becomes true when the task is requested, before message 110 confirms it;
            // with no player manager nothing starts and no callback fires.
            if (realPlayerManager != null) {
                realPlayerHelper.startRecordTask(realPlayerManager)
                recording = true
            }
        }
    }

    fun stopRecordAndNotify() {
        stopRecord(true)
    }

    private fun stopRecord(notifyCallbacks: Boolean) {
        // The recording guard makes repeated stops end the task and report onRecordFinished only
        // once.
        if (recording) {
            AudioManager.getInstance().playSound(2)
            realPlayerHelper.stopRecordTask(realPlayerManager)
            recording = false
            onRecordFinished(recordPath, notifyCallbacks)
        }
    }

    override fun onRecordStarted() {
        // Each callback is cast to RecordControllerCallback, so all must implement it or the loop
        // throws ClassCastException.
        for (callback in callbacks) {
            (callback as RecordControllerCallback).onRecordStarted()
        }
    }


    override fun onRecordStopped() {
        for (callback in callbacks) {
            (callback as RecordControllerCallback).onRecordStopped()
        }
    }


    override fun onRecordSucceeded() {
        component?.showCamera(cameraInfo)
        for (callback in callbacks) {
            (callback as RecordControllerCallback).onRecordSucceeded()
        }
    }


    override fun onRecordFinished(path: String?, notifyCallbacks: Boolean) {
        // The camera is hidden and the owning page component redisplayed before listeners get the
        // path and notify flag.
        component?.hideCamera(cameraInfo)
        val pageComponent = component as PageComponent?
        if (pageComponent != null) {
            PageComponent.displayComponent(pageComponent)
        }
        for (callback in callbacks) {
            (callback as RecordControllerCallback).onRecordFinished(path, notifyCallbacks)
        }
    }


    override fun onRecordFailed() {
        component?.hideCamera(cameraInfo)
        for (callback in callbacks) {
            (callback as RecordControllerCallback).onRecordFailed()
        }
    }

    companion object {
        // 最小录像空间需求
        private const val MIN_STORAGE_SPACE = (20 * 1024 * 1024).toLong()
    }
}
