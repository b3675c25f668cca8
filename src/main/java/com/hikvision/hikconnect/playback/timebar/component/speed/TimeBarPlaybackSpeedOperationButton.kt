/*
 * Speed button for time-bar playback: a small text view that shows the current speed label and is
 * enabled only for certain source and controller states. The button registers itself as the speed
 * controller callback, so status, playback start, record and speed changes all end in
 * refreshButtons. Status and speed callbacks that arrive off the main thread are posted to it
 * first. A click logs an app button event and opens the page component's page for the current
 * source.
 */
package com.hikvision.hikconnect.playback.timebar.component.speed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.TimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.speed.controller.PlaySpeed
import com.hikvision.hikconnect.playui.base.component.speed.controller.SpeedController
import com.hikvision.hikconnect.playui.base.component.speed.controller.SpeedControllerCallback
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

/**
 * 时间条回放 接入组件修改速度按钮类
 **/
class TimeBarPlaybackSpeedOperationButton(private val pageComponent : PageComponent) : TimeBarPlaybackOperationButton<View>(pageComponent), SpeedControllerCallback {

    init {
        // Registered at construction, so callbacks reach this button for its whole life.
        setControllerCallback(this)
    }

    override fun createView(context: Context): View {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        textView.setTextColor(context.resources.getColorStateList(R.color.playback_speed_btn_text_selector))
        textView.setBackgroundResource(R.drawable.playback_speed_btn_selector)
        return textView
    }

    override fun updateButtonState(view: View, source: CameraPlaybackSource?, mode: WindowMode) {
        val textView = view as TextView
        // With no source the button is disabled and its text is left as it was, since the return
        // comes before the text update.
        source ?: run {
            textView.isEnabled = false
            return
        }
        // The cast allows a null controller; a non-null controller of another type makes it throw.
        val controller = pageComponent.currentController as SpeedController?
        textView.isEnabled = if (source.playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD && controller?.isLivePlaying == true) {
            true
        } else {
            when {
                controller == null || !controller.isLivePlaying -> false

                // Index 7 enables the button outright once the controller is playing.
                controller.getWindowIndex() == 7 -> true

                // At index 2 a non-local camera whose device reports supportReplaySpeed == 1 is
                // enabled; if not, the when falls to else and supportsQuickPlay decides.
                // cameraInfo must be non-null and deviceInfo a DeviceInfoEx, or this throws.
                controller.getWindowIndex() == 2 && source.cameraInfo!!.let {
                    !it.isLocal && (it.deviceInfo as DeviceInfoEx).deviceSupport.supportReplaySpeed == 1
                } -> true

                else -> source.cameraInfo!!.supportsQuickPlay()
            }
        }
        // Without a controller the label shows RATE_0's text.
        val speed = controller?.currentSpeed ?: PlaySpeed.RATE_0
        textView.text = speed.text
    }

    /**
     * Returns 1 when the camera supports quick play or the source is cloud playback, otherwise 0,
     * also for a null source.
     */
    fun getVisibility(source: CameraPlaybackSource?): Int {
        if (source?.cameraInfo?.supportsQuickPlay() == true) {
            return 1
        }
        return if (source?.playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD) {
            1
        } else {
            0
        }
    }

    /**
     * Refresh is posted to the main thread when the callback comes from off the main thread; a
     * main-thread callback refreshes directly.
     */
    override fun onStatusChanged(status: Int) {
        val looper = Looper.myLooper()
        // myLooper is null on threads without a looper, so both checks are needed to catch every
        // off-main caller.
        if (looper == null || looper != Looper.getMainLooper()) {
            // A new main-looper handler per callback; the refresh then runs later, not before this
            // method returns.
            Handler(Looper.getMainLooper()).post {
                refreshButtons()
            }
        } else {
            refreshButtons()
        }
    }

    /**
     * Unlike onStatusChanged, refreshes on the calling thread with no check.
     */
    override fun onPlaybackStarted() {
        refreshButtons()
    }

    override fun onRecordChanged() {
        refreshButtons()
    }

    /**
     * Same thread handling as onStatusChanged.
     */
    override fun onSpeedChanged(speed: PlaySpeed) {
        val looper = Looper.myLooper()
        if (looper == null || looper != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                refreshButtons()
            }
        } else {
            // the playback helper reports the new speed on the main thread
            refreshButtons()
        }
    }

    override fun onButtonClick(view: View, source: CameraPlaybackSource?) {
        // Logged before the page opens, so the event is recorded for each click.
        YsLog.log(AppBtnEvent(120019))
        // The source may be null here; it is passed on unchanged.
        pageComponent.displayPage(source)
    }
}
