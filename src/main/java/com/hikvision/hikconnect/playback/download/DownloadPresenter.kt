/*
 * Drives a download view with simulated progress. The timer's callback forwards each tick to the
 * view and reports completion once the timer reaches its finish state. The device and camera come
 * from PlaybackDownloadActivity's static getters at construction and must already be set, because
 * `!!` throws otherwise.
 */
package com.hikvision.hikconnect.playback.download

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

class DownloadPresenter(val view: DownloadContract.View) :
    BasePresenter(view), DownloadContract.Presenter {
    private val mTag = "PlaybackPresenter"
    val deviceInfo: DeviceInfoEx

    val cameraInfo: CameraInfoEx

    val timerAnalog = DownloadTimerAnalog()

    init {
        deviceInfo = PlaybackDownloadActivity.getDeviceInfo()!!
        cameraInfo = PlaybackDownloadActivity.getCameraInfo()!!

        //设置加载进度回调
        timerAnalog.loadingCallback = object : DownloadTimerAnalog.OnLoadingCallback {
            override fun onProgress(progress: Int) {
                // 只有当没有在下载的时候，才去走模拟进度
                if (!MediaDownloadManager.isDownloading()) {
                    timerAnalog.resume()
                }
                // While a real download runs, the state stays START, so the simulated bar stops at
                // 80.
                if (progress >= 80 && timerAnalog.state == DownloadTimerAnalog.TIMER_START) {
                    timerAnalog.pause()
                }
                view.onProgressChanged(progress)

                if (timerAnalog.state == DownloadTimerAnalog.TIMER_FINISH) {
                    view.onDownloadFinished()
                }
            }
        }
    }

    /**
     * Stopping the timer first sets its state to DESTROY, so any tick already posted reports 100.
     */
    fun stopDownload() {
        timerAnalog.stop()
        MediaDownloadManager.stopDownload()
    }
}
