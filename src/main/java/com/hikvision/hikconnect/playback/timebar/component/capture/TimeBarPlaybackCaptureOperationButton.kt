/*
 * Image button for the capture action. It is enabled only when a playback source exists and the
 * current CaptureController reports isLivePlaying. A click logs a button event and asks the
 * current controller to capture a picture. The button registers itself as the controller callback,
 * so play start and stop trigger refreshButtons and keep the enabled state current.
 */
package com.hikvision.hikconnect.playback.timebar.component.capture

import android.content.Context
import android.widget.ImageButton
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.TimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureControllerCallback
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

/**
 * 抓拍功能的按钮
 */
class TimeBarPlaybackCaptureOperationButton(component: Component) :
    TimeBarPlaybackOperationButton<ImageButton>(component), CaptureControllerCallback {

    /**
     * The base init has already added the change listener, so this callback is attached to any
     * current controller and follows later controller swaps.
     */
    init {
        // 所有Controller对应的生命周期回调都会在此回调对应的方法
        setControllerCallback(this)
    }

    final override fun createView(context: Context): ImageButton {
        val btn = ImageButton(context)
        btn.setImageResource(R.drawable.live_previously_selector)
        // Removing the background leaves only the selector image visible.
        btn.setBackgroundDrawable(null)
        return btn
    }

    final override fun updateButtonState(view: ImageButton, source: CameraPlaybackSource?, mode: WindowMode) {
        // The window mode is not used; a missing controller or isLivePlaying false leaves the
        // button disabled.
        view.isEnabled = source != null &&
            (component.currentController as CaptureController?)?.isLivePlaying == true
    }

    final override fun onButtonClick(view: ImageButton, source: CameraPlaybackSource?) {
        // The event is logged before the controller lookup, so it is recorded even when there is
        // no controller and nothing gets captured.
        YsLog.log(AppBtnEvent(120017))
        val controller = component.currentController as CaptureController?
        controller?.capturePicture()
    }

    /**
     * Playback has started, so isLivePlaying may have changed; refresh the enabled state.
     */
    override fun onPlayStarted() {
        refreshButtons()
    }

    /**
     * Playback has stopped, so the enabled state is refreshed again.
     */
    override fun onPlayStopped() {
        refreshButtons()
    }
}
