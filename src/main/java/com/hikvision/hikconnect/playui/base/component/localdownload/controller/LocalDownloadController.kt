/*
 * Drives playback downloads for one camera in a play page. It reads progress from a
 * PlaybackDownloadService, and startDownload opens playback at the current playback time through
 * PlaybackService rather than downloading directly. Download changes arrive as EventBus
 * PlaybackDownloadEvents and are passed on to the registered callbacks. The EventBus subscription
 * lasts from onInitialize until clearCallback, so both must be called, in that order.
 */
package com.hikvision.hikconnect.playui.base.component.localdownload.controller

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.arouter.PlaybackService
import com.hikvision.hikconnect.sdk.eventbus.PlaybackDownloadEvent
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.RequestManager
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider
import com.hikvision.hikconnect.sdk.util.FileUtil

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class LocalDownloadController(playController: IPlayController)
    : ComponentController(playController), LocalDownloadControllerCallback {

    /**
     * Looked up through ARouter on first use and reused afterwards.
     */
    private val downloadService : PlaybackDownloadService by lazy {
        ARouter.getInstance().navigation(PlaybackDownloadService::class.java)
    }

    fun isDownloading(): Boolean {
        // Only a progress value of exactly 1 counts as downloading; any other value, or a null
        // cameraInfo, gives false.
        return if (cameraInfo == null) false else downloadService.getDownloadProgress(cameraInfo!!.deviceInfoEx.deviceSerial, cameraInfo!!.cameraInfoEx.cameraId.toString()) == 1
    }

    final override fun onInitialize() {
        super.onInitialize()
        EventBus.getDefault().register(this)
    }

    final override fun clearCallback() {
        super.clearCallback()
        EventBus.getDefault().unregister(this)
    }

    fun startDownload() {
        if (this.playSource == null) {
            return
        }
        // A downloading count of exactly 1 blocks a new start and shows a toast instead.
        if (downloadService.downloadingCount == 1) {
            view.showToast(R.string.playback_have_downloading_tip)
            return
        }
        HCImageCache.with(appContext)
        // Deletes the camera's cached playback image file, named from the camera info and the
        // "playback" suffix.
        FileUtil.deleteFile(RequestManager.getCacheFileNameWithSuffix(cameraInfo!!.cameraInfoEx as KeyProvider, "playback"))
        // The clone keeps the Calendar handed on separate from playbackTime, and the !! means
        // playbackTime and cameraInfo must already be set.
        val futureTime = playbackTime!!.clone() as Calendar
        val playbackService = ARouter.getInstance().navigation(PlaybackService::class.java)
        playbackService.openPlaybackAt(appContext, cameraInfo!!.deviceInfoEx, cameraInfo!!.cameraInfoEx, futureTime.timeInMillis, (this.playSource as PlaybackSource).fileSearch)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(playbackDownloadEvent: PlaybackDownloadEvent) {
        onDownloadChanged()
    }

    final override fun onDownloadChanged() {
        // Each callback is cast, so one that does not implement LocalDownloadControllerCallback
        // throws here.
        for (callback in callbacks) {
            (callback as LocalDownloadControllerCallback).onDownloadChanged()
        }
    }
}
