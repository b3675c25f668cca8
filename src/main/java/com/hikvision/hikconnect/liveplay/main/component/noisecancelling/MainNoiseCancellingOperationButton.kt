/*
 * Drives the noise-cancelling button on the main live screen. updateButtonState picks one of three
 * states from the camera info and the component's controller: hidden, enabled with the current
 * level's icon, or disabled with the default icon. A click opens the component's page for that
 * camera. The button registers itself as the NoiseCancellingLevelSetCallback, so a level result, a
 * level error or an alarm success each triggers refreshButtons and the state is recomputed.
 */
package com.hikvision.hikconnect.liveplay.main.component.noisecancelling

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.noisecancelling.controller.NoiseCancellingController
import com.hikvision.hikconnect.liveplay.base.component.noisecancelling.controller.NoiseCancellingLevelSetCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel

class MainNoiseCancellingOperationButton(private val component: PageComponent) : OperationButton<View>(component), NoiseCancellingLevelSetCallback {
    init {
        setControllerCallback(this)
    }

    override fun getOperationId(windowIndex: Int): Int {
        return R.id.main_noise_cancelling_operation_id
    }

    override fun createButtonView(context: Context, operationId: Int): View {
        val imageButton = ImageButton(context)
        imageButton.setImageResource(R.drawable.play_noise_cancelling_default_selector)
        return imageButton
    }

    override fun updateButtonState(operationId: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?, windowMode: WindowMode) {
        val imageButton = view as ImageButton
        // Local cameras hide the button. A null cameraInfo does not hide it; it falls to the
        // disabled branch below.
        if (cameraInfo != null && cameraInfo.isLocal) {
            imageButton.visibility = View.GONE
        } else {
            // The button is enabled only while the controller reports isRecording. The icon then
            // follows the controller's level, defaulting to NoiseCancellingLevel.ONE if the cast
            // controller is null.
            if (cameraInfo != null && component.controller?.isRecording == true) {
                val controller = component.controller as NoiseCancellingController?
                imageButton.isEnabled = true
                imageButton.visibility = View.VISIBLE
                imageButton.setImageResource((controller?.level ?: NoiseCancellingLevel.ONE).resource)
            } else {
                // For example, when nothing is recording or cameraInfo is null, the button stays
                // visible but disabled, with the default icon.
                imageButton.isEnabled = false
                imageButton.visibility = View.VISIBLE
                imageButton.setImageResource(R.drawable.play_noise_cancelling_default_selector)
            }
        }
    }

    override fun onButtonClick(operationId: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        // cameraInfo is passed through unchanged, so a null camera reaches displayPage as null.
        component.displayPage(cameraInfo)
    }

    override fun onAlarmSuccess() {
        refreshButtons()
    }

    override fun onLevelSetFinish() {
        refreshButtons()
    }

    override fun onLevelSetError() {
        refreshButtons()
    }

    override fun onLevelSet(level: NoiseCancellingLevel) {
        refreshButtons()
    }
}
