/*
 * Drives the main screen's supplement-light toggle for cameras that support it. The light status
 * is read from camera.cameraInfoEx.cameraId. updateButtonState turns that status into visibility,
 * icon and enabled state. While the status is null, it asks the controller through
 * setSupplementLight() with no argument. A click sends 1 or 0 to the controller. The button
 * registers itself as the controller callback at construction, and onAlarmSuccess answers with
 * refreshButtons, which re-runs updateButtonState with the updated camera.
 */
package com.hikvision.hikconnect.liveplay.main.component.supplementlight

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.supplementlight.controller.SupplementLightController
import com.hikvision.hikconnect.liveplay.base.component.supplementlight.controller.SupplementLightControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton

class SupplementLightOperationButton(component: Component) : OperationButton<View>(component),
    SupplementLightControllerCallback {
    private val ownerComponent: Component = component
    /**
     * Registering in init makes callbacks reach this button from the moment it exists.
     */
    init {
        setControllerCallback(this)
    }

    override fun updateButtonState(
        index: Int,
        operation: View,
        camera: LivePlayDeviceCameraInfo?,
        windowMode: WindowMode
    ) {
        val lightView = operation as ImageButton
        // Hidden when no camera is selected or the camera does not support the light. The method
        // returns early, so icon and enabled state are left as they were.
        if (camera == null || !camera.isSupportSupplementLight()) {
            lightView.visibility = View.GONE
            return
        }
        if (camera.cameraInfoEx.cameraId == null) {
            // status not known yet: keep the button disabled and ask the controller for it
            lightView.visibility = View.VISIBLE
            lightView.isEnabled = false
            val controller = ownerComponent.controller as SupplementLightController?
            controller?.setSupplementLight()
        } else {
            lightView.visibility = View.VISIBLE
            // A status outside 0, 1 and 2 matches no branch. The button is then visible but keeps
            // its previous icon and enabled state.
            val supplementLightStatus = camera.cameraInfoEx.cameraId
            // 0 = off, 1 = on, 2 = off and not switchable
            when (supplementLightStatus) {
                1 -> {
                    lightView.setImageResource(R.drawable.light_on_selector)
                    lightView.isEnabled = true
                }
                2 -> {
                    lightView.setImageResource(R.drawable.light_off_selector)
                    lightView.isEnabled = false
                }
                0 -> {
                    lightView.setImageResource(R.drawable.light_off_selector)
                    lightView.isEnabled = true
                }
            }
        }
    }

    override fun onAlarmSuccess() {
        refreshButtons()
    }

    /**
     * Starts with the off icon and no background until the first state update.
     */
    override fun createButtonView(context: Context, index: Int): View {
        val lightView = ImageButton(context)
        lightView.setImageResource(R.drawable.light_off_selector)
        lightView.setBackgroundDrawable(null as Drawable?)
        return lightView
    }

    /**
     * With no camera the click is ignored.
     */
    override fun onButtonClick(index: Int, operation: View, camera: LivePlayDeviceCameraInfo?) {
        if (camera == null) {
            return
        }
        val controller = ownerComponent.controller as SupplementLightController
        val supplementLightStatus = camera.cameraInfoEx.cameraId
        // a light that is off gets switched on, otherwise it gets switched off
        val openOrClose = supplementLightStatus == 0

        // Status 0 sends 1 to switch the light on. Status 1, 2 or null sends 0.
        controller.setSupplementLight(
            if (openOrClose) {
                1
            } else {
                0
            }
        )
    }

    /**
     * Every index maps to the same id.
     */
    override fun getOperationId(index: Int): Int = R.id.main_live_supplement_light_operation_id
}
