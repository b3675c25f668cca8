/*
 * Renders the entrance play/stop image button and redraws it on every status, start, stop or
 * failure callback. The button passes itself to setCallback at construction. updateView derives
 * visibility, icon and enabled state from EntrancePlayController's flags and the camera info.
 * updateButton handles a press by starting play or setting the loading state.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.play.component

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.entrance.component.play.controller.EntrancePlayCallback
import com.hikvision.hikconnect.liveplay.entrance.component.play.controller.EntrancePlayController
import com.hikvision.hikconnect.liveplay.fullscreen.component.OperationButton

class EntrancePlayButton(private val component: EntrancePlayComponent) : OperationButton<View>(component), EntrancePlayCallback {

    init {
        this.setCallback(this)
    }

    override fun createView(context: Context, buttonId: Int): View {
        return ImageButton(context).apply {
            // Initial icon before the first updateView; the background is cleared so only the
            // drawable shows.
            setImageResource(R.drawable.entrance_stop)
            setBackgroundDrawable(null)
        }
    }

    override fun getButtonId(buttonIndex: Int) = R.id.entrance_play_btn

    override fun updateView(buttonIndex: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo?) {

        with(view as ImageButton) {
            //对讲过程中隐藏播放按钮
            if ((component.controller as EntrancePlayController?)?.isIntercomActive == true) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // Null camera info counts as supported, since only an explicit false reaches the
                // else branch: null or true enables the button, with entrance_stop when isSoundOn
                // is true and entrance_play when it is false or no controller exists.
                if (deviceCameraInfo?.isRecordSupported() != false) {
                    setImageResource(if ((component.controller as EntrancePlayController?)?.isSoundOn == true) R.drawable.entrance_stop else R.drawable.entrance_play)
                    isEnabled = true
                } else {
                    setImageResource(R.drawable.entrance_play)
                    isEnabled = false
                }


            }
        }
    }

    override fun onStatusChanged() {
        refreshAll()
    }

    override fun onPlayStarted() {
        refreshAll()
    }

    override fun onPlayStopped() {
        refreshAll()
    }

    override fun onPlayFailed() {
        refreshAll()
    }

    override fun updateButton(buttonId: Int, view: View, deviceCameraInfo: LivePlayDeviceCameraInfo) {
        // With no controller attached the press does nothing; otherwise isSoundOn true calls
        // startPlay and false sets loading to true.
        with(component.controller as EntrancePlayController?) {
            if (this != null) {
                if (isSoundOn) {
                    livePlayController.startPlay()
                } else {
                    livePlayController.setLoading(true)
                }
            }
        }

    }
}
