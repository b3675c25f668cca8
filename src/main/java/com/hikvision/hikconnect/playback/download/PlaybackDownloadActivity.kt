/*
 * Hosts a screen that picks a short clip of recorded video around a given playback moment,
 * previews it, and starts a download of the chosen span. Callers fill the companion's static
 * device, camera, playback time and file search result before the screen opens, and onDestroy
 * clears them again. The range slider holds the selection as second offsets from rangeStart. Play,
 * stop and download actions go through the playback and download presenters, which call back
 * through the view methods. Download progress and results arrive as main-thread EventBus events.
 */
package com.hikvision.hikconnect.playback.download

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.TextureView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.eventbus.PlaybackDownloadEvent
import com.hikvision.hikconnect.sdk.remoteplayback.DoubleSlideSeekBar
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.business.component.play.util.SdCardUtils
import com.ys.ezplayer.remoteplayback.RemotePlayBackFile
import com.ys.ezplayer.remoteplayback.RemoteFileSearch
import java.util.Calendar
import kotlinx.android.synthetic.main.playback_download_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements both presenter view contracts, so each presenter drives the same texture view,
 * overlays and download button.
 */
class PlaybackDownloadActivity : BaseActivity(), DownloadContract.View, PlaybackContract.View {


    companion object {


        /**
         * Static hand-off state shared by all instances; it is null until a caller sets it and is
         * reset in onDestroy.
         */
        private var deviceInfo:DeviceInfoEx? = null

        fun getDeviceInfo(): DeviceInfoEx? {
            return deviceInfo
        }

        fun setDeviceInfo(deviceInfoEx: DeviceInfoEx?) {
            deviceInfo = deviceInfoEx
        }

        private var cameraInfo:CameraInfoEx? = null
        fun getCameraInfo():CameraInfoEx? {
            return cameraInfo
        }
        fun setCameraInfo(cam:CameraInfoEx?) {
            cameraInfo = cam
        }

        /**
         * Zero means no playback moment was supplied, which makes onCreate finish the screen at
         * once.
         */
        private var playbackTime = 0L
        fun setPlaybackTime(time:Long) {
            playbackTime = time
        }

        /**
         * Source of the recorded file list that buildFillBlocks and canStartDownload read with a
         * non-null assertion, so it must be set before the screen is created.
         */
        private var remoteFileSearch : RemoteFileSearch? = null
         fun getRemoteFileSearch() : RemoteFileSearch? {
           return remoteFileSearch
        }
        fun setRemoteFileSearch(search : RemoteFileSearch?) {
            remoteFileSearch = search
        }

        private fun refreshViews(activity: PlaybackDownloadActivity) {
            activity.updateViews()
        }

        /**
         * These accessors expose the instance's private selection and presenter to static helpers
         * and to callers outside the class.
         */
        fun getSelectedStart(activity: PlaybackDownloadActivity) : Long {
           return activity.selectedStart

        }

        fun getSelectedEnd(activity: PlaybackDownloadActivity) : Long {
            return activity.selectedEnd
        }
        fun getRangeStart(activity: PlaybackDownloadActivity) : Long {
           return  activity.rangeStart
        }
        fun getDownloadPresenter(activity: PlaybackDownloadActivity): DownloadPresenter? {
            return activity.downloadPresenter
        }

        /**
         * Checks run in a fixed order and stop at the first failure: network, free space,
         * recordings that overlap the selection, at least 3000 ms of recorded time, and no
         * download already running. Only the last check that passes returns true.
         */
        fun canStartDownload(activity: PlaybackDownloadActivity): Boolean {
            if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                activity.showToast(R.string.offline_warn_text)
                return false
            }
            // Compares free space with requiredSpace, which is 50 × 1024 × 1024 × 3 bytes, that is
            // 150 MiB; a modal dialog explains the failure.
            if (SdCardUtils.getAvailableSize() < requiredSpace) {
                val alertDialog = AlertDialog.Builder(activity)
                    .setMessage(R.string.download_failed_space)
                    .setPositiveButton(R.string.hc_public_confirm, DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
                    .setCancelable(false)
                    .create()

                alertDialog.show()
                return false
            } else {
                val remoteFileInfoList = PlaybackDownloadActivity.getRemoteFileSearch()!!.files
                val selectedStart = getSelectedStart(activity)
                val selectedEnd = getSelectedEnd(activity)
                // Keeps files that overlap the selection: a selection edge falls inside the file,
                // or a file edge falls inside the selection. Files that only sit next to it on one
                // side are left out.
                val filteredList = remoteFileInfoList.filter { remoteFileInfo ->
                    remoteFileInfo.startTime.timeInMillis <= selectedStart && remoteFileInfo.stopTime.timeInMillis >= selectedStart ||
                            remoteFileInfo.startTime.timeInMillis <= selectedEnd && remoteFileInfo.stopTime.timeInMillis >= selectedEnd ||
                            selectedStart <= remoteFileInfo.startTime.timeInMillis && selectedEnd >= remoteFileInfo.startTime.timeInMillis ||
                            selectedStart <= remoteFileInfo.stopTime.timeInMillis && selectedEnd >= remoteFileInfo.stopTime.timeInMillis
                }
                if (filteredList.isEmpty()) {
                    val alertDialog = AlertDialog.Builder(activity)
                        .setMessage(R.string.playback_download_have_no_record)
                        .setPositiveButton(R.string.hc_public_confirm, DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        })
                        .setCancelable(false)
                        .create()
                    alertDialog.show()
                    return false
                } else {
                    // Sums only the recorded parts inside the selection, so gaps between files do
                    // not count toward the minimum.
                    var totalDuration = 0L
                    for (remoteFileInfo in filteredList) {
                        totalDuration += overlapDuration(remoteFileInfo, getSelectedStart(activity)!!, getSelectedEnd(activity)!!)
                    }

                    // Example: a selection of 130,000 ms that meets a single file only for its
                    // first 2,000 ms gives 2000, which is below 3000, so the too-short toast is
                    // shown.
                    if (totalDuration < 3000) {
                        activity.showToast(R.string.playback_download_too_short)
                        return false
                    }
                    if (MediaDownloadManager.isDownloading()) {
                        activity.showToast(R.string.playback_have_downloading_tip)
                        return false
                    }
                    return true
                }

            }

        }

        /**
         * Returns how many milliseconds of one file fall inside the selection. The else branch
         * assumes the file covers the whole selection, which holds because callers pass only
         * overlapping files. Example: selection 0–130000 and file −20000–40000 fail case 2 and
         * match case 3, giving 40000 − 0 = 40000.
         */
        private fun overlapDuration(remoteFileInfo: RemotePlayBackFile, selectedStart: Long, selectedEnd: Long): Long {
            val fileStartMs = remoteFileInfo.startTime.timeInMillis
            val fileEndMs = remoteFileInfo.stopTime.timeInMillis

            return when {
                // 情况1：两个时间段完全重叠
                selectedStart <= fileStartMs && selectedEnd >= fileStartMs &&
                        selectedStart <= fileEndMs && selectedEnd >= fileEndMs ->
                    fileEndMs - fileStartMs

                // 情况2：文件开始时间在选择范围内
                selectedStart <= fileStartMs && selectedEnd >= fileStartMs ->
                    selectedEnd - fileStartMs

                // 情况3：文件结束时间在选择范围内
                selectedStart <= fileEndMs && selectedEnd >= fileEndMs ->
                    fileEndMs - selectedStart

                // 情况4：文件完全覆盖选择范围
                else -> selectedEnd - selectedStart
            }
        }


        /**
         * 所需空间， 150M
         */
        private var requiredSpace = 50L * 1024 * 1024 * 3
    }


    /**
     * rangeStart and rangeEnd bound the slider in epoch milliseconds; selectedStart and
     * selectedEnd are the user's sub-range inside them.
     */
    private var rangeStart = 0L
    private var rangeEnd = 0L
    private var selectedStart = 0L
    private var selectedEnd = 0L

    private var playbackPresenter: PlaybackPresenter? = null
    private var downloadPresenter: DownloadPresenter? = null
    private var downloadTipDialog: DownloadTipDialog? = null

    /**
     * Starts true and tracks onResume/onPause, so download toasts appear only while the screen is
     * in the foreground.
     */
    private var isResumed = true

    /**
     * Orientation is locked to portrait before super.onCreate so that the first layout already
     * uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.playback_download_activity)

        EventBus.getDefault().register(this)

        // The EventBus registration above still happens on this early exit, and onDestroy still
        // unregisters it.
        if (playbackTime == 0L) {
            finish()
            return
        }

        // Example: rangeEnd is rangeStart + 120,000 + 10,000 ms, a 130-second window. The
        // selection starts out covering all of it.
        rangeStart = PlaybackDownloadUtils.calcStartTime(playbackTime)
        selectedStart = rangeStart
        rangeEnd = rangeStart + 2 * 60 * 1000 + 10 * 1000
        selectedEnd = rangeEnd

        playbackPresenter = PlaybackPresenter(this)
        downloadPresenter = DownloadPresenter(this)

        title_bar.setTitle(com.hikvision.hikconnect.playback.R.string.common_download)
        title_bar.setBackClickListener(View.OnClickListener { onBackPressed() })

        updateViews()
        // Any slider drag stops preview playback first, so playback never runs on a range that no
        // longer matches the selection.
        double_slide_seek_bar.setOnRangeListener(object : DoubleSlideSeekBar.onRangeListener {
            override fun onRangeChanged(x: Float, y: Float) {
                this@PlaybackDownloadActivity.playbackPresenter?.stopPlayback()
                this@PlaybackDownloadActivity.onPlaybackStopped()
                // x and y are second offsets from rangeStart. For example, x = 12.5 and y = 40
                // give selectedStart = rangeStart + 12,500 and selectedEnd = rangeStart + 40,000.
                selectedStart = rangeStart + (1000 * x).toLong()
                selectedEnd = rangeStart + (1000 * y).toLong()

                // Truncating to whole seconds means a span of 10.9 s counts as 10 and shows the
                // minimum-time hint. The new selection is stored either way.
                val t = (y - x).toInt()
                if (t <= 10) {
                    showToast(getString(R.string.playback_download_min_time, 10))
                }
            }
        })

        //开始下载按钮
        download_btn.setOnClickListener {
            // A click while the button shows progress is ignored, so a second task is not queued
            // from this button.
            if (!download_btn.isInProgress()) {
                if (canStartDownload(this@PlaybackDownloadActivity!!)) {
                    playbackPresenter?.stopPlayback()
                    onPlaybackStopped()
                    //可以开启下载，准备下载所需DownloadTaskParams
                    downloadPresenter?.let {
                        // Task parameters take the selection plus the device and camera held by
                        // the download presenter. The presenter's timer is started together with
                        // the download.
                        val startDownloadTime = PlaybackDownloadActivity.getSelectedStart(this@PlaybackDownloadActivity!!)!!
                        val endDownloadTime = PlaybackDownloadActivity.getSelectedEnd(this@PlaybackDownloadActivity!!)!!
                        val params = MediaDownloadManager.createTaskParams(startDownloadTime, endDownloadTime, it.deviceInfo, it.cameraInfo)
                        MediaDownloadManager.startDownload(params)
                        it.timerAnalog.start()
                        it.view.onDownloadStarted()
                    }
                }
            }
        }
        // A current time of 0 means no resumable position, because onPlaybackStopped and
        // showPlaybackError reset it. Playback then starts at selectedStart; otherwise it resumes
        // from the slider's position, up to selectedEnd.
        play_btn.setOnClickListener {
            if (double_slide_seek_bar.getCurrentTime() == 0L) {
                playbackPresenter?.startPlayback(selectedStart, selectedEnd)
            } else {
                playbackPresenter?.startPlayback(double_slide_seek_bar.getCurrentTime(), selectedEnd)
            }
        }
        // Tapping the error overlay retries playback the same way the play button does.
        error_tip_layout.setOnClickListener {
            if (double_slide_seek_bar.getCurrentTime() == 0L) {
                playbackPresenter?.startPlayback(selectedStart, selectedEnd)
            } else {
                playbackPresenter?.startPlayback(double_slide_seek_bar.getCurrentTime(), selectedEnd)
            }
        }

        // Routes to the album list through ARouter, where downloaded clips can be viewed.
        download_result_tip.setOnClickListener {
            ARouter.getInstance().build("/album/list").navigation()
        }

    }

    /**
     * Rebuilds layout and slider contents from the current range. It runs once in onCreate and
     * again after each configuration change.
     */
    private fun updateViews() {
        download_result_tip.visibility = View.INVISIBLE
        //横屏下，按比例调整回放区域宽度
        if (Constant.isPad && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // On a tablet in landscape, the width follows the height at 375:280; for example, a
            // height of 560 gives a width of 750.
            palyback_view_layout.layoutParams = palyback_view_layout.layoutParams.also {
                it.width = it.height * 375 / 280
            }
        } else {
            // Otherwise the height follows the screen width at 280:375; for example, a width of
            // 750 gives a height of 560.
            palyback_view_layout.layoutParams = palyback_view_layout.layoutParams.also {
                it.height = LocalInfo.getInstance().width * 280 / 375
            }
        }


        double_slide_seek_bar.setStartTime(rangeStart)
        // A null block list, returned when there are no files, gives the slider nothing to fill.
        double_slide_seek_bar.setFillBlockList(buildFillBlocks())
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = rangeStart
        //判断封面
        playbackPresenter?.checkCoverFile()


        //是否显示开始下载引导图层
        if (CommonVariables.showDownloadGuideTip.get() as Boolean) {
            // Any guide dialog already shown is dismissed before a new one is created, so repeated
            // calls after rotation never stack two dialogs.
            downloadTipDialog?.let {
                it.dismiss()

                downloadTipDialog = null
            }
            downloadTipDialog = DownloadTipDialog()
            downloadTipDialog?.show(supportFragmentManager,"DownloadTipDialog")
        }
    }

    /**
     * The refresh runs 50 ms later through a Handler rather than inline, so updateViews reads
     * sizes after the configuration change has been handled.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Handler().postDelayed(
            { refreshViews(this@PlaybackDownloadActivity) },
            50
        )
    }

    /**
     * Turns recorded files into coloured slider blocks measured in seconds from rangeStart.
     */
    private fun buildFillBlocks(): List<DoubleSlideSeekBar.FillBlock>? {
        var fillBlocks: List<DoubleSlideSeekBar.FillBlock>? = null
        // If the search result holds no files, fillBlocks stays null.
        val fileList = PlaybackDownloadActivity.getRemoteFileSearch()!!.files
        if (fileList != null && fileList.isNotEmpty()) {
            fillBlocks = fileList
                .filter {
                    //去除在可视区域外的block
                    val fileStart = it.startTime.timeInMillis
                    val fileStop = it.stopTime.timeInMillis
                    // Strict comparisons drop files that only touch the window edge, such as one
                    // whose stop time equals rangeStart.
                    fileStart < rangeEnd && fileStop > rangeStart
                }
                .map {
                    DoubleSlideSeekBar.FillBlock().apply {
                        // Offsets may be negative or beyond 130 when a file starts before or ends
                        // after the window. For example, a file starting 5 s before rangeStart
                        // gives −5f.
                        setStart((it.startTime.timeInMillis - rangeStart) / 1000f)
                        setEnd((it.stopTime.timeInMillis - rangeStart) / 1000f)
                        // The colour is chosen by fileType alone: type 1 gets c14 and every other
                        // type gets c15.
                        setColorRes(if (it.fileType != 1) R.color.c15 else R.color.c14)
                    }
                }
        }
        return fillBlocks
    }

    override fun onResume() {
        isResumed = true
        super.onResume()
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    /**
     * Playback stops whenever the screen leaves view, and the overlays reset to show the play
     * button.
     */
    override fun onStop() {
        playbackPresenter?.stopPlayback()
        onPlaybackStopped()
        super.onStop()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        playbackPresenter?.stopPlayback()

        // Clearing the static hand-off state means a later launch without fresh setters finishes
        // at once, because playbackTime is 0 again.
        deviceInfo = null
        cameraInfo = null
        playbackTime = 0L
        remoteFileSearch = null
        super.onDestroy()
    }

    override fun getTextureView(): TextureView {
        return texture_view
    }

    /**
     * Clears every overlay once video frames are showing and resets the progress label for the
     * next load.
     */
    override fun hideThumbnail() {
        error_tip_layout.visibility = View.GONE
        play_btn.visibility = View.GONE
        loading_layout.visibility = View.GONE
        loading_tv.text = "0%"
    }

    /**
     * Brings back the play button and zeroes the slider position, so the next play starts from
     * selectedStart.
     */
    override fun showPlaybackError() {
        error_tip_layout.visibility = View.GONE
        play_btn.visibility = View.VISIBLE
        loading_layout.visibility = View.GONE
        loading_tv.text = "0%"
        double_slide_seek_bar.setCurrentTime(0)
    }

    /**
     * status is shown as a loading percentage, for example 45 shows "45%".
     */
    override fun setPlaybackStatus(status: Int) {
        error_tip_layout.visibility = View.GONE
        play_btn.visibility = View.GONE
        loading_layout.visibility = View.VISIBLE
        loading_tv.text = "$status%"
    }

    /**
     * Keeps the loading label text as it is, unlike showPlaybackError, but also resets the slider
     * position to 0.
     */
    override fun onPlaybackStopped() {
        error_tip_layout.visibility = View.GONE
        play_btn.visibility = View.VISIBLE
        loading_layout.visibility = View.GONE
        double_slide_seek_bar.setCurrentTime(0)
    }

    override fun setPlaybackTime(time: Long) {
        double_slide_seek_bar.setCurrentTime(time)
    }

    /**
     * A null bitmap hides the cover image and drops its reference.
     */
    override fun showThumbnail(bitmap: Bitmap?) {
        if (bitmap != null) {
            cover_image.visibility = View.VISIBLE
            cover_image.setImageBitmap(bitmap)
        } else {
            cover_image.setImageBitmap(null)
            cover_image.visibility = View.GONE
        }
    }

    /**
     * Turns a playback error code into a message on the error overlay. Some codes leave the screen
     * instead and return before the overlay changes.
     */
    override fun setDownloadState(errorCode: Int) {
        val msg = when (errorCode) {
            // This code restarts the activity through the ActivityUtilsService route.
            99997 -> {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).restartActivity(this)
                return
            }
            102003, 245404, 380121 -> {
                getString(R.string.realplay_fail_device_not_exist)
            }
            102004 -> {
                getString(R.string.realplay_fail_connect_device)
            }
            330409, 245409 -> {
                getString(R.string.realplay_set_fail_status)
            }
            // These codes relaunch the app through the same service and show no message.
            380128, 106002 -> {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).launchApp(this)
                return
            }
            // These codes are ignored and leave the overlays as they are.
            330001, 330002 -> {
                return
            }
            245454, 260001, 400012 -> {
                getString(R.string.realplay_play_fail_becauseof_network)
            }
            400003 -> {
                getString(R.string.camera_not_online)
            }
            330007 -> {
                getString(R.string.remoteplayback_connect_device_error)
            }
            380209 -> {
                getString(R.string.remoteplayback_connect_server_error)
            }
            245410, 245416, 330005, 330426, 380045 -> {
                getString(R.string.remoteplayback_over_link)
            }
            else -> {
                // Any unlisted code gets the generic failure text built by Utils.getErrorTip from
                // the code.
                Utils.getErrorTip(this, R.string.remoteplayback_fail, errorCode)
            }
        }

        // Only codes that produced a message reach this point; the overlay hides play and loading.
        error_tip_layout.visibility = View.VISIBLE
        play_btn.visibility = View.GONE
        loading_layout.visibility = View.GONE
        tip_tv.text = msg
    }

    override fun onDownloadStarted() {
        download_result_tip.visibility = View.VISIBLE
    }

    /**
     * Called when a download ends; it returns the button to its idle state, which re-enables the
     * click handler.
     */
    override fun onDownloadFinished() {
        download_btn.reset()
    }

    override fun onProgressChanged(progress: Int) {
        download_btn.setProgress(progress)
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PlaybackDownloadEvent) {
        when (event.type) {
            // Event type 102 is received and deliberately does nothing.
            102 -> {

            }

            // Type 112 reports the literal 112 as its code instead of event.errorCode.
            112 -> {
                handleDownloadError(112)
            }

            // On type 125 the download presenter's timer stops. The success toast appears only if
            // the screen is in the foreground.
            125 -> {
                if (isResumed) {
                    showToast(R.string.playback_download_success)
                }
                downloadPresenter?.timerAnalog?.stop()
            }

            126 -> handleDownloadError(event.errorCode)

            else -> handleDownloadError(event.errorCode)
        }
    }

    /**
     * Cleanup happens before the foreground check, so a download that fails in the background
     * still stops and resets the button. Only the toast is skipped.
     */
    private fun handleDownloadError(result: Int) {
        downloadPresenter?.stopDownload()
        download_btn.reset()
        if (!isResumed) return
        // Three codes have their own messages; any other code is shown appended to the generic
        // failure text, for example "…:245410".
        when (result) {
            245402 -> showToast(R.string.playback_download_have_no_record)
            245404 -> showToast(R.string.playback_download_offline_fail)
            240001 -> showToast(R.string.network_anomaly)
            else -> showToast(getString(R.string.dowload_failed) + ":" + result)
        }
    }
}
