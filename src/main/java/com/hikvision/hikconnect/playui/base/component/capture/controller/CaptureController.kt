/*
 * Starts picture captures for live or playback streams and turns the result messages into a sound,
 * a stored path and success or failure callbacks. capturePicture checks the playing state and
 * storage, then hands off to the helper that matches the play controller type. handleMessage later
 * gets code 108 or 109 and passes the outcome to every registered callback. capturePath keeps the
 * last good path for views to read.
 */
package com.hikvision.hikconnect.playui.base.component.capture.controller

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
import com.hikvision.hikconnect.sdk.util.Utils

open class CaptureController constructor(playController: IPlayController) : ComponentController(playController),
    CaptureControllerCallback {

    /**
     * Path of the latest successful capture; stays null until a 108 message arrives with a
     * non-empty path.
     */
    var capturePath: String? = null

    override fun onCaptureSuccess(capturePath: String) {
        // Each registered callback is cast, so a callback that does not implement
        // CaptureControllerCallback raises ClassCastException.
        callbacks.forEach {
            val callback = it as CaptureControllerCallback
            callback.onCaptureSuccess(capturePath)
        }
    }

    final override fun onCaptureFailed() {
        callbacks.forEach {
            val callback = it as CaptureControllerCallback
            callback.onCaptureFailed()
        }
    }

    final override fun handleMessage(what: Int, message: Message): Boolean {
        return when (what) {
            // capture succeeded, obj holds the picture path
            108 -> {
                // A null or non-String obj becomes an empty path. That skips the sound, the stored
                // path and the success callback, yet the message still counts as handled.
                val capturePath = (message.obj as? String).orEmpty()
                if (!TextUtils.isEmpty(capturePath)) {
                    AudioManager.getInstance().playSound(1)
                    this.capturePath = capturePath
                    onCaptureSuccess(capturePath)
                }
                true
            }
            // capture failed
            109 -> {
                view.showToast(R.string.remoteplayback_capture_fail)
                onCaptureFailed()
                true
            }
            else -> false
        }
    }

    fun capturePicture() {
        // While isPlaying is true, the capture is refused with a toast and listeners get a
        // failure.
        if (isPlaying) {
            Utils.showLongToastRes(
                appContext,
                R.string.kNotSupportCaptureAndEnlargeAndFisheye
            )
            onCaptureFailed()
            return
        }
        // Zoom is reset before the storage checks run, so the reset happens even when those checks
        // then fail.
        getComponent<ZoomController>(ComponentKey.ZOOM)?.reset()
        when {
            !StorageUtils.isExternalStorageMounted() -> {
                view.showToast(R.string.remoteplayback_SDCard_disable_use)
                onCaptureFailed()
            }
            // The threshold is 1024 * 1024 * 10 = 10,485,760, in the units getAvailableSpace
            // returns.
            StorageUtils.getAvailableSpace() < 1024 * 1024 * 10 -> {
                view.showToast(R.string.remoteplayback_capture_fail_for_memory)
                onCaptureFailed()
            }
            // A controller that is neither live nor playback falls through: no task starts and no
            // failure is reported.
            playController is ILivePlayController -> {
                realPlayerHelper.capturePictureTask((playController as ILivePlayController).realPlayerManager)
            }
            playController is IPlaybackController -> {
                playbackHelper.capturePictureTask((playController as IPlaybackController).realPlayBackManager)
            }
        }
    }
}
