/*
 * Drives taking a snapshot of the live picture and passes the outcome to its registered callbacks.
 * capture() checks play state and storage, resets any zoom, then starts the capture task.
 * handleMessage turns success and failure messages into lastCapturePath, a sound, a toast and
 * callback events. After onPlayStart, play success and play stop are relayed as capture start and
 * capture end. Every registered callback is cast to CaptureControllerCallback, so a callback of
 * another type causes a ClassCastException.
 */
package com.hikvision.hikconnect.liveplay.base.component.capture.controller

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
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * 抓拍
 */
class CaptureController(livePlayController: ILivePlayController) : ComponentController(livePlayController), CaptureControllerCallback {

    /**
     * 上次抓拍地址
     */
    @JvmField
    var lastCapturePath: String? = null

    /**
     * Returns true for the two capture messages so they count as handled; any other code returns
     * false and is left to other handlers.
     */
    override fun handleMessage(what: Int, msg: Message): Boolean {
        when (what) {
            /* 截图成功 */
            108 -> {
                // A non-string or missing obj becomes an empty path, which skips the sound and the
                // success events but still consumes the message.
                val capturePath = (msg.obj as? String).orEmpty()
                if (!TextUtils.isEmpty(capturePath)) {
                    AudioManager.getInstance().playSound(1)
                    lastCapturePath = capturePath
                    onCaptureSuccess(capturePath)
                }
                return true
            }

        /* 截图失败 */
            109 -> {
                view.showToast(R.string.remoteplayback_capture_fail)
                onCaptureFailed()
                return true
            }
            else -> return false
        }
    }

    override fun onPlayStart() {
        super.onPlayStart()
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                this@CaptureController.onCaptureStart()
            }

            override fun onPlayStop() {
                this@CaptureController.onCaptureEnd()
            }
        })
    }

    /**
     * 检查存储空间后开始抓拍
     */
    fun capture() {
        // Each early exit calls onCaptureFailed, so listeners hear of every capture that could not
        // start.
        if (isPlaying) {
            /* 支持电子放大和抓拍不可同时启用 */
            Utils.showLongToastRes(context, R.string.kNotSupportCaptureAndEnlargeAndFisheye)
            onCaptureFailed()
            return
        }
        /* 重置画面缩放  */
        val zoomController: ZoomController? = getComponent<ZoomController>(ComponentKey.ZOOM)
        zoomController?.reset()
        /* SD卡是否正常使用  */
        if (!StorageUtils.isExternalStorageMounted()) {
            view.showToast(R.string.remoteplayback_SDCard_disable_use)
            onCaptureFailed()
            return
        } else {
            /* 判断SD卡容量是否大于10M  */
            if (StorageUtils.getAvailableSpace() < 10 * 1024 * 1024) {
                view.showToast(R.string.remoteplayback_capture_fail_for_memory)
                onCaptureFailed()
                return
            }
        }

        val zoom : ZoomController? = getComponent<ZoomController>(ComponentKey.ZOOM)
        zoom?.reset()
        realPlayerHelper.capturePictureTask(realPlayerManager)
    }

    override fun onCaptureStart() {
        for(callback in callbacks){
            (callback as CaptureControllerCallback).onCaptureStart()
        }
    }

    override fun onCaptureEnd() {
        for(callback in callbacks){
            (callback as CaptureControllerCallback).onCaptureEnd()
        }
    }

    override fun onCaptureSuccess(filePath: String) {
        (component as PageComponent?)?.let { PageComponent.displayComponent(it) }
        for(callback in callbacks){
            (callback as CaptureControllerCallback).onCaptureSuccess(filePath)
        }
    }

    override fun onCaptureFailed() {
        for(callback in callbacks){
            (callback as CaptureControllerCallback).onCaptureFailed()
        }
    }
}
