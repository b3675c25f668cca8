/*
 * Drives the play/pause toggle on the main live screen. updateButtonState picks the icon from the
 * component's PlayController, and onButtonClick starts or stops playback through that same
 * controller. The button registers itself as the PlayControllerCallback, so onPlayStart and
 * onPlayStop redraw it once playback actually changes.
 */
package com.hikvision.hikconnect.liveplay.main.component.playbutton

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.play.controller.PlayController
import com.hikvision.hikconnect.liveplay.base.component.play.controller.PlayControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

class PlayButtonOperationButton(private val component: Component) : OperationButton<View>(component), PlayControllerCallback {
    init {
        setControllerCallback(this)
    }

    override fun getOperationId(windowIndex: Int): Int {
        return R.id.main_live_play_operation_id
    }

    override fun createButtonView(context: Context, operationId: Int): View {
        val imageButton = ImageButton(context)
        imageButton.setBackgroundDrawable(null)
        return imageButton
    }

    override fun updateButtonState(operationId: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?, windowMode: WindowMode) {
        val imageButton = view as ImageButton
        // The button is enabled only when the camera supports recording. The icon then shows pause
        // while the controller is playing, and play otherwise, including when no controller
        // exists.
        if (cameraInfo != null && cameraInfo.isRecordSupported()) {
            val controller = component.controller as PlayController?
            imageButton.setImageResource(if (controller != null && controller.isPlaying) {
                R.drawable.pause_button_selector
            } else {
                R.drawable.play_button_selector
            })
            imageButton.isEnabled = true
        } else {
            // For a null camera or one without record support, the button shows a disabled play
            // icon.
            imageButton.setImageResource(R.drawable.play_button_selector)
            imageButton.isEnabled = false
        }
    }

    override fun onButtonClick(operationId: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        val controller = component.controller as PlayController?
        if (controller != null && controller.isPlaying) {
            YsLog.log(AppBtnEvent(110017))
            controller.stopPlay()
        } else {
            YsLog.log(AppBtnEvent(110001))
            controller?.startPlay()
        }
    }

    /**
     * The icon changes here, after the controller reports the new state, and not directly in
     * onButtonClick.
     */
    override fun onPlayStart() {
        refreshButtons()
    }

    override fun onPlayStop() {
        refreshButtons()
    }
}
