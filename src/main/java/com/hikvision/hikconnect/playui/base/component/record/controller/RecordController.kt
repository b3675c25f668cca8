/*
 * Controls recording of the current live or playback stream. startRecord checks storage and asks
 * the matching player helper to start a record task. handleMessage then handles the player's
 * result messages: on success it stores the path and notifies listeners, and on failure it shows
 * the error code in a toast. The recording flag and recordPath are shared state. stopRecord ends
 * the task and reports to every registered callback, and it also runs on show, on pause and on
 * record changes.
 */
package com.hikvision.hikconnect.playui.base.component.record.controller

import android.os.Message
import android.text.TextUtils
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.zoom.controller.ZoomController
import com.hikvision.hikconnect.playui.base.controller.ILivePlayController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.common.AudioManager
import com.hikvision.hikconnect.sdk.util.StorageUtils

/**
 * 录制控制器
 * @property recording Boolean
 * @property recordPath String?
 */
open class RecordController(playController: IPlayController) : ComponentController(playController), RecordControllerCallback {

    /**
     * Set true as soon as a record task is handed to a helper, before the start message arrives,
     * so a second startRecord call is ignored.
     */
    var recording = false
    /**
     * Not cleared by stopRecord, so a stop after a failed start can report the path of an earlier
     * recording, or null if none succeeded.
     */
    var recordPath: String? = null

    /**
     * Returns false for any other code so the message can be handled elsewhere; the two codes
     * below are always consumed, even when nothing changes.
     */
    final override fun handleMessage(what: Int, msg: Message): Boolean {
        when(what) {
            // 录制开启成功
            110 -> {
                val recordPath = msg.obj as String
                // An empty path leaves the state untouched and fires no onRecordStarted, although
                // the message still counts as handled.
                if(!TextUtils.isEmpty(recordPath)) {
                    AudioManager.getInstance().playSound(2)
                    this.recordPath = recordPath
                    recording = true
                    onRecordStarted()
                }
            }

            // 录制失败
            111 -> {
                // The player's error code from arg1 is appended in brackets, for example "...
                // (5)".
                view
                        .showToast(
                                appContext.getString(R.string.remoteplayback_record_fail)
                                        + " " +
                                        "(" + msg.arg1 + ")")
                recording = false
                onRecordFailed()
            }

            else -> return false
        }
        return true
    }

    final override fun onShow() {
        super.onShow()
        // Passing false tells listeners that this stop was forced rather than a deliberate save.
        stopRecord(false)
    }

    /**
     * 开始录制
     * 1.播放缩放相关重置
     * 2.检查SD卡存储能力
     * 3.默认录制开启成功
     */
    fun startRecord() {
        if(!recording) {
            // 播放缩放重置
            (getComponent<ZoomController>(ComponentKey.ZOOM))?.reset()

            // 检查SD卡
            // 检查存储空间: 20M内存
            when {
                !StorageUtils.isExternalStorageMounted() -> {
                    // sd不可用
                    view.showToast(R.string.remoteplayback_SDCard_disable_use)
                    onRecordFailed()
                    return
                }
                // The threshold is 1024 * 1024 * 20 = 20,971,520. Less free space than this aborts
                // the start with a toast and onRecordFailed.
                StorageUtils.getAvailableSpace() < 1024 * 1024 * 20 -> {
                    // 内存不足
                    view.showToast(R.string.remoteplayback_record_fail_for_memory)
                    onRecordFailed()
                    return
                }
            }

            // If the player manager is still null, no task starts, recording stays false and no
            // listener is told.
            when(playController) {
                is ILivePlayController -> {
                    if((playController as ILivePlayController).realPlayerManager != null) {
                        realPlayerHelper.startRecordTask((playController as ILivePlayController).realPlayerManager!!)
                        recording = true
                    }
                }

                is IPlaybackController -> {
                    if((playController as IPlaybackController).realPlayBackManager != null) {
                        playbackHelper.startRecordTask((playController as IPlaybackController).realPlayBackManager!!)
                        recording = true
                    }
                }
            }
        }
    }

    /**
     * 结束录制
     */
    fun stopRecord(saveSuccess: Boolean) {
        // Does nothing when no recording is active, so the repeated forced stops from onShow,
        // onPlayPaused and onRecordChanged are harmless.
        if(recording) {
            AudioManager.getInstance().playSound(2)

            when(playController) {
                is ILivePlayController -> {
                    realPlayerHelper.stopRecordTask((playController as ILivePlayController).realPlayerManager)
                }

                is IPlaybackController -> {
                    playbackHelper.stopRecordTask((playController as IPlaybackController).realPlayBackManager)
                }
            }
            recording = false
            // Listeners are notified only after the flag is cleared, so any that read recording
            // see false.
            onRecordStopped(recordPath, saveSuccess)
        }
    }

    /**
     * Stops any recording before the base pause handling runs.
     */
    final override fun onPlayPaused() {
        stopRecord(false)
        super<ComponentController>.onPlayPaused()
    }

    final override fun onRecordChanged() {
        stopRecord(false)
        super<ComponentController>.onRecordChanged()
    }

    override fun onRecordStarted() {
        // Assumes every registered callback implements RecordControllerCallback; the cast fails
        // for any that does not.
        callbacks.forEach { (it as RecordControllerCallback).onRecordStarted() }
    }

    override fun onRecordStopped(recordPath: String?, saveSuccess: Boolean) {
        callbacks.forEach { (it as RecordControllerCallback).onRecordStopped(recordPath, saveSuccess) }
    }

    override fun onRecordFailed() {
        callbacks.forEach { (it as RecordControllerCallback).onRecordFailed() }
    }
}
