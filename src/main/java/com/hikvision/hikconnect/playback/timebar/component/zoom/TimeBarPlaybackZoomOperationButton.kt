/*
 * Runs the zoom button on the playback operation bar. The button is enabled only for single-window
 * live playing, refreshes on controller reset and scale callbacks, and on each click steps the
 * current controller's zoom level. When the controller reports it is playing, a click shows a
 * toast instead.
 */
package com.hikvision.hikconnect.playback.timebar.component.zoom

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.TimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.zoom.controller.ZoomController
import com.hikvision.hikconnect.playui.base.component.zoom.controller.ZoomControllerCallback
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource

class TimeBarPlaybackZoomOperationButton(component: Component) :
    TimeBarPlaybackOperationButton<View>(component), ZoomControllerCallback {

    /**
     * Registers this button as a controller callback so zoom and controller state changes reach
     * refreshButtons().
     */
    init {
        setControllerCallback(this)
    }

    override fun createView(context: Context): View {
        val button = ImageButton(context)
        button.setImageResource(R.drawable.live_amplify_selector)
        button.setBackgroundDrawable(null)
        return button
    }

    /**
     * Disabled when there is no source, no controller, a controller that is not live-playing, or
     * any window mode other than ONE.
     */
    override fun updateButtonState(view: View, data: CameraPlaybackSource?, mode: WindowMode) {
        (view as ImageButton).isEnabled = (
                data != null &&
                        (component.currentController as ZoomController?)?.isLivePlaying == true
                        && mode == WindowMode.ONE)
    }

    override fun onReset() {
        refreshButtons()
    }

    override fun onScale(scale: Float, centerX: Float, centerY: Float) {
        refreshButtons()
    }

    /**
     * Panning does not change the enabled state, so no refresh is made.
     */
    override fun onMove(deltaX: Float, deltaY: Float) {
    }


    override fun onButtonClick(view: View, data: CameraPlaybackSource?) {
        // With a null controller every branch below does nothing, because each call goes through a
        // safe call.
        val controller = component.currentController as ZoomController?
        if (controller?.isPlaying == true) {
            component.fragment.showToast(R.string.kNotSupportCaptureAndEnlargeAndFisheye)
        } else {
            // Steps the zoom 2x -> 4x -> 8x, then back to 1x
            when {
                controller?.scale == 8f -> controller.zoomToCenter(1f)
                // A scale of 5 lands here and goes to 8. A null controller reads as 0, and any
                // scale above 8, such as 9, falls to the else branch and goes to 2.
                controller?.scale ?: 0f < 8 && controller?.scale ?: 0f >= 4f -> controller?.zoomToCenter(
                    8f
                )
                controller?.scale ?: 0f < 4f && controller?.scale ?: 0f >= 2f -> controller?.zoomToCenter(
                    4f
                )
                else -> controller?.zoomToCenter(
                    2f
                )
            }
        }
    }
}
