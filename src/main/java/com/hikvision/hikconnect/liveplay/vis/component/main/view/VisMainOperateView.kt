/*
 * An abstract live-view overlay that shows, hides and refreshes the play, record, capture,
 * intercom and quality buttons from the controller's play status and the camera's capabilities.
 * Subclasses supply the views through the abstract properties, call initContentView with a layout
 * to wire the click handlers, and implement showControls and hideControls. Most controller
 * callbacks call some of the refresh methods. Auto-hide uses one Runnable, posted 5000 ms after a
 * touch, display or restart, and the autoHideEnabled flag, which is cleared when the controls hide
 * and set again by restartAutoHide.
 */
package com.hikvision.hikconnect.liveplay.vis.component.main.view

import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.hikvision.hikconnect.library.view.extlayout.ExtConstraintLayout
import com.hikvision.hikconnect.library.view.extlayout.TouchEventInterceptor
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.component.main.controller.VisMainOperateCallback
import com.hikvision.hikconnect.liveplay.vis.component.main.controller.VisMainOperateController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.main.RootFragment
import com.hikvision.hikconnect.sdk.util.RotateViewUtil

/**
 * Live View主操作区
 */
internal abstract class VisMainOperateView(playView: PlayView) : ComponentPlayView(playView),
        VisMainOperateCallback {
    /**
     * Created on first use, which is the first tap on the record layout.
     */
    private val rotateViewUtil by lazy { RotateViewUtil() }

    override val layerLevel = 10

    /**
     * Every use of these views goes through a safe call, so a subclass layout without one of them
     * just skips that button.
     */
    abstract val container: ExtConstraintLayout?
    abstract val playButton: ImageButton?
    abstract val recordButton: ImageView?
    abstract val recordingButton: ImageView?
    abstract val captureButton: ImageButton?
    abstract val recordButtonLayout: ViewGroup?
    abstract val intercomButton: ImageButton?
    abstract val qualityButton: ImageButton?
    abstract val fullscreenButton: ImageButton?
    abstract val backButton: ImageButton?

    val playDeviceCameraInfo: PlayDeviceCameraInfo?
        get() {
            // Only a LivePlaySource yields camera info; any other source or none gives null, which
            // hides both the intercom and the quality button.
            if (playSource != null && playSource is LivePlaySource) {
                return (playSource as LivePlaySource).cameraInfo
            }
            return null
        }

    /**
     * A null controller gives null here, so every call through visController becomes a no-op.
     */
    protected val visController: VisMainOperateController?
        get() = controller as VisMainOperateController?

    private val clickListener = View.OnClickListener {
        // A tap while auto-hide is active hides the controls at once, but only while playing and
        // not talking; if not playing, the tap does nothing. A tap while hidden shows them and
        // restarts the timer.
        if (autoHideEnabled) {
            if (controller?.status == PlayStatus.PLAYING
                    && (visController?.getIntercomState() != true /* 非对讲情况能隐藏 */)) {
                // Clearing the flag marks the controls as hidden, so the next tap takes the
                // restart branch.
                autoHideEnabled = false
                hideControls()
            }
        } else {
            restartAutoHide()
        }
    }

    init {
        // Registers this view so the controller's events reach the on... methods below.
        setControllerCallback(this)
    }

    protected fun initContentView(layoutId: Int) {
        setContentView(layoutId)
        // Any touch inside the container restarts the hide timer before normal dispatch; the
        // result is always true, so the event counts as handled.
        container?.touchEventInterceptor = object : TouchEventInterceptor {
            override fun onDispatchTouchEvent(event: MotionEvent, superCall: () -> Boolean): Boolean {
                restartAutoHide()
                super.onDispatchTouchEvent(event, superCall)
                return true
            }
        }
        playButton?.setOnClickListener {
            // LOADING cancels the load with stop(), PLAYING calls stopPlayback(), and any other
            // status, including a null one, starts play.
            when (controller?.status) {
                PlayStatus.LOADING -> controller?.stop()
                PlayStatus.PLAYING -> controller?.stopPlayback()
                else -> controller?.play()
            }
        }
        recordButtonLayout?.setOnClickListener {
            // The record state picks the flip direction between the idle and recording images,
            // then recording is stopped or started to match.
            if (visController?.getRecordState() == true) {
                rotateViewUtil.flip(recordButtonLayout, recordingButton, recordButton)
                visController?.recordController?.stopRecord(true)
            } else {
                rotateViewUtil.flip(recordButtonLayout, recordButton, recordingButton)
                visController?.recordController?.startRecord()
            }
        }
        captureButton?.setOnClickListener {
            visController?.captureController?.capturePicture()
        }
        intercomButton?.setOnClickListener {
            (component.fragment as RootFragment).checkAndRequestPermission(object : PermissionCallback {
                override fun onPermissionGranted() {
                    if (visController?.getIntercomState() == true) {
                        visController?.intercomController?.stopIntercom()
                    } else {
                        visController?.startIntercom()
                        // Dropping the pending hide keeps the controls on screen while talking;
                        // the tap handler and hideControlsTask also refuse to hide during
                        // intercom.
                        handler.removeCallbacks(hideControlsTask)
                    }
                }

                override fun onPermissionDenied() {}
                override fun onPermissionCancelled() {}
            }, *arrayOf("android.permission.RECORD_AUDIO"))
        }

        qualityButton?.setOnClickListener {
            visController?.refreshOperateBar()
        }
        // Brings every button in line with the current state before the first controller callback
        // arrives.
        refreshAllControls()
    }

    override fun onPlayStarted() {
        playButton?.setImageResource(R.drawable.vis_live_pause_btn)
        refreshAllControls()
        // The hide is scheduled only while the controls are showing; removing first leaves exactly
        // one pending task.
        if (autoHideEnabled) {
            handler?.removeCallbacks(hideControlsTask)
            handler?.postDelayed(hideControlsTask, 5000)
        }
    }

    override fun onPlayPaused() {
        refreshAllControls()
        // While paused no hide is pending, so the controls stay visible until the next touch or
        // restart.
        handler?.removeCallbacks(hideControlsTask)
    }

    fun onPlayResumed() {
        // Only the icon changes here; visibility and the hide timer are left as they were.
        playButton?.setImageResource(R.drawable.vis_live_pause_btn)
    }

    override fun onPlayStopped() {
        super.onPlayStopped()
        handler?.removeCallbacks(hideControlsTask)
    }

    fun onIntercomStarted(code: String?, success: Boolean) {
        // Only a failed start refreshes the record buttons; a successful one does nothing here.
        if (!success) {
            refreshRecordButtons()
        }
    }

    override fun onPageChanged() {
        restartAutoHide()
    }

    override fun onLockChanged() {
        // Lock changes affect the intercom and play buttons, and the controls are shown again with
        // a fresh timer.
        refreshIntercomButton()
        refreshPlayButton()
        restartAutoHide()
    }

    override fun onOperateStarted() {
        super.onOperateStarted()
        refreshRecordButtons()
    }

    override fun onOperateStopped() {
        super.onOperateStopped()
        refreshIntercomButton()
        refreshPlayButton()
    }

    /**
     * Fullscreen changes which buttons fit, so all of them are refreshed.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        // Example: entering fullscreen while live playing re-runs all five refresh methods against
        // the new layout.
        refreshAllControls()
    }

    /** 检测抓图按钮的显示情况 */
    override fun onCaptureChanged() {
        refreshCaptureButton()
    }

    /**
     * 更新所有按钮
     */
    private fun refreshAllControls() {
        // Each refresh reads the controller state on its own, so the order does not change the
        // result.
        refreshCaptureButton()
        refreshRecordButtons()
        refreshIntercomButton()
        refreshPlayButton()
        refreshQualityButton()
    }

    /** 刷新截图按钮 */
    private fun refreshCaptureButton() {
        // Capture shows only with a source and a live-playing controller; past this guard the next
        // assignment always yields VISIBLE.
        if (playSource == null || controller?.isLivePlaying != true) {
            captureButton?.visibility = View.GONE
            return
        }
        captureButton?.visibility = if (controller?.isLivePlaying == true) {
            View.VISIBLE
        } else View.GONE
    }

    /**
     * 刷新录像按钮
     */
    private fun refreshRecordButtons() {
        if (playSource == null || controller?.isLivePlaying != true) {
            recordButtonLayout?.visibility = View.GONE
            return
        }

        recordButtonLayout?.visibility =
                if (controller?.isLivePlaying == true) View.VISIBLE else View.GONE

        // The idle branch also clears any animation left on either image by the flip.
        if (visController?.getRecordState() == true) {
            recordButton?.visibility = View.GONE
            recordingButton?.visibility = View.VISIBLE
        } else {
            recordButton?.visibility = View.VISIBLE
            recordButton?.clearAnimation()
            recordingButton?.visibility = View.GONE
            recordingButton?.clearAnimation()
        }
    }

    /**
     * 刷新对讲按钮
     */
    private fun refreshIntercomButton() {
        // The intercom button needs camera info, canTalk() and live play in that order; the first
        // failing check hides it.
        if (playDeviceCameraInfo == null) {
            intercomButton?.visibility = View.GONE
            return
        }
        if (!playDeviceCameraInfo!!.canTalk()) {
            intercomButton?.visibility = View.GONE
            return
        }
        if (playSource == null || controller?.isLivePlaying != true) {
            intercomButton?.visibility = View.GONE
            return
        }
        if (controller?.isLivePlaying != true) {
            intercomButton?.visibility = View.GONE
            return
        }
        intercomButton?.visibility = View.VISIBLE
        if (visController?.getIntercomState() == true) {
            intercomButton?.setImageResource(R.drawable.entrance_intercoming)
        } else {
            intercomButton?.setImageResource(R.drawable.entrance_intercom)
        }
    }

    /**
     * 刷新播放按钮
     */
    private fun refreshPlayButton() {
        // The play button hides during intercom. It shows the pause icon while playing or loading,
        // matching the stop action a tap takes in those states.
        if (playSource == null || visController?.getIntercomState() == true) {
            playButton?.visibility = View.GONE
            return
        }
        playButton?.visibility = View.VISIBLE
        if (controller?.isLivePlaying == true
                || controller?.status == PlayStatus.LOADING) {
            playButton?.setImageResource(R.drawable.vis_live_pause_btn)
        } else {
            playButton?.setImageResource(R.drawable.vis_live_play_btn)
        }
    }

    /**
     * 刷新码流按钮
     */
    open fun refreshQualityButton() {
        // Hidden unless camera info exists, the camera can change quality and the device has the
        // capability.
        when {
            playDeviceCameraInfo == null -> qualityButton?.visibility = View.GONE
            !playDeviceCameraInfo!!.canChangeQuality() -> qualityButton?.visibility = View.GONE
            !playDeviceCameraInfo!!.hasDeviceCapability() -> qualityButton?.visibility = View.GONE
            else -> {
                qualityButton?.visibility = View.VISIBLE
                // videoLevel 0 maps to basic, 1 to SD, 3 to super HD, and any other value, such as
                // 2, to HD.
                when (playDeviceCameraInfo!!.cameraInfoEx.videoLevel) {
                    1 -> qualityButton?.setImageResource(R.drawable.vis_live_sd_selector)
                    3 -> qualityButton?.setImageResource(R.drawable.vis_live_super_hd_selector)
                    0 -> qualityButton?.setImageResource(R.drawable.vis_live_basic_selector)
                    else -> qualityButton?.setImageResource(R.drawable.vis_live_hd_selector)
                }
            }
        }
    }

    private fun enableAutoHide() {
        autoHideEnabled = true
    }

    private fun restartAutoHide() {
        // Marks the controls as shown, shows them, and replaces any pending hide with a new one
        // 5000 ms out.
        enableAutoHide()
        showControls()
        handler?.removeCallbacks(hideControlsTask)
        handler?.postDelayed(hideControlsTask, 5000)
    }

    abstract fun hideControls()

    abstract fun showControls()

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // After a rotation or other config change, buttons are refreshed and the controls shown
        // again.
        super.onConfigurationChanged(newConfig)
        refreshAllControls()
        restartAutoHide()
    }

    override fun onHide() {
        super.onHide()
        // The tap listener comes off the same target onDisplay chose, the fragment's play layout
        // on a pad and the play view otherwise.
        handler?.removeCallbacks(hideControlsTask)
        if (Constant.isPad) {
            component.fragment.getPlayLayout().removeOnClickListener(
                    clickListener)
        } else {
            playView.removeOnClickListener(clickListener)
        }
    }

    override fun onDisplay() {
        // Paired with onHide: it attaches the tap listener to the same target, so display and hide
        // must alternate.
        super.onDisplay()
        refreshPlayButton()
        restartAutoHide()
        if (Constant.isPad) {
            component.fragment.getPlayLayout().addOnClickListener(
                    clickListener)
        } else {
            playView.addOnClickListener(clickListener)
        }
    }

    /** 自动隐藏启用标记 */
    private var autoHideEnabled = true

    private val hideControlsTask = object : Runnable {
        override fun run() {
            // All conditions are checked again at run time, since play or intercom state may
            // change during the 5000 ms delay.
            if (isAttachedToWindow && autoHideEnabled
                    && controller?.status == PlayStatus.PLAYING
                    && (visController?.getIntercomState() != true /* 非对讲情况能隐藏 */)) {
                // Cleared so that the next tap shows the controls again rather than hiding them.
                autoHideEnabled = false
                hideControls()
            }
        }
    }
}
