/*
 * Supplies the image button that puts the entrance live view into fullscreen. updateView hides the
 * button while the component's EntranceFullscreenController reports fullscreen and shows it
 * otherwise. updateButton hands a press to that controller's toggleFullscreen, which flips the
 * state and then refreshes this button.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.component

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.controller.EntranceFullscreenController
import com.hikvision.hikconnect.liveplay.fullscreen.component.OperationButton

class EntranceFullscreenButton(private val component: EntranceFullscreenComponent) : OperationButton<View>(component) {
    override fun createView(context: Context, cameraIndex: Int): View {
        return ImageButton(context).apply {
            setImageResource(R.drawable.vis_fullscreen)
            // Clearing the background leaves only the icon drawn, with no default button frame.
            setBackgroundDrawable(null)
        }
    }

    override fun getButtonId(cameraIndex: Int): Int {
        return R.id.fullscreen_btn
    }

    override fun updateView(cameraIndex: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        view as ImageButton
        // With a missing or differently typed controller the check is not true, so the button
        // stays visible.
        val componentController = component.controller as? EntranceFullscreenController
        if (componentController?.isFullscreen == true) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    override fun updateButton(cameraIndex: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo) {
        val componentController = component.controller as? EntranceFullscreenController
        componentController?.toggleFullscreen()
    }
}
