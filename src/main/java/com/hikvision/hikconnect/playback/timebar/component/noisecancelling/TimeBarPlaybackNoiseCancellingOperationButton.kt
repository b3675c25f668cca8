/*
 * Drives the noise-cancelling button on the time-bar playback bar. The button registers itself as
 * the controller callback when it is constructed. Every playback, status, record and level event
 * then calls refreshButtons, and updateButtonState recomputes the button's visibility, enabled
 * state and icon from the current source and controller. A click opens the component's page for
 * the current source.
 */
package com.hikvision.hikconnect.playback.timebar.component.noisecancelling

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.TimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel
import com.hikvision.hikconnect.playui.base.component.noisecancelling.controller.NoiseCancellingController
import com.hikvision.hikconnect.playui.base.component.noisecancelling.controller.NoiseCancellingLevelSetCallback
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource

/**
 * 时间轴回放智能降噪按钮
 */
class TimeBarPlaybackNoiseCancellingOperationButton(
    private val pageComponent: PageComponent
) : TimeBarPlaybackOperationButton<View>(pageComponent), NoiseCancellingLevelSetCallback {

    init {
        // Registers this button for the controller events handled by the overrides below.
        setControllerCallback(this)
    }

    override fun onPlaybackStarted() = refreshButtons()

    override fun onStatusChanged(status: Int) = refreshButtons()

    override fun onRecordChanged() = refreshButtons()

    override fun onLevelSet(level: NoiseCancellingLevel) = refreshButtons()

    override fun createView(context: Context): View = ImageButton(context).apply {
        // Starts with the default icon; updateButtonState swaps in the level icon once playback
        // qualifies.
        setImageResource(R.drawable.play_noise_cancelling_default_selector)
    }

    override fun updateButtonState(
        view: View,
        source: CameraPlaybackSource?,
        mode: WindowMode
    ) {
        val imageButton = view as ImageButton
        // Outcomes are checked in order. A local camera hides the button entirely, even when the
        // source is otherwise usable.
        if (source?.cameraInfo?.isLocal == true) {
            imageButton.visibility = View.GONE
            return
        }
        // With no source, or a controller that is not live playing, the button stays visible but
        // is disabled and shows the default icon.
        if (source == null
            || pageComponent.currentController?.isLivePlaying != true) {
            imageButton.run {
                visibility = View.VISIBLE
                isEnabled = false
                setImageResource(R.drawable.play_noise_cancelling_default_selector)
            }
            return
        }
        // Here currentController is non-null, because the check above required isLivePlaying ==
        // true. Only the level can still be null, and in that case level ONE's icon is shown.
        val noiseCancellingController = pageComponent.currentController as NoiseCancellingController?
        imageButton.run {
            visibility = View.VISIBLE
            isEnabled = true
            setImageResource(
                noiseCancellingController?.noiseCancellingLevel?.resource
                    ?: NoiseCancellingLevel.ONE.resource
            )
        }
    }

    /**
     * Returns 0 for every source, while the play button returns 2.
     */
    override fun getOrder(source: CameraPlaybackSource?) = 0

    override fun onButtonClick(view: View, source: CameraPlaybackSource?) {
        // Passes the source to the page, unlike the quality button, which opens its page without
        // one.
        pageComponent.displayPage(source)
    }

}
