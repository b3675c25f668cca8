/*
 * Draws and handles the quality button in the main operation bar. The base OperationButton builds
 * the view with createButtonView, and updateButtonState sets its icon, enabled flag and visibility
 * from the camera info and window mode. Registering as the quality controller callback in init
 * lets notifyWindowChanged rerun that pass through refreshButtons.
 */
package com.hikvision.hikconnect.liveplay.main.component.quality

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.quality.QualityComponent
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

class QualityOperationButton(private val component: PageComponent) : OperationButton<View>(component),
    QualityControllerCallback {

    init {
        setControllerCallback(this)
    }

    override fun getOperationId(index: Int): Int {
        return R.id.main_live_quality_operation_id
    }

    override fun createButtonView(context: Context, index: Int): View {
        val imageButton = ImageButton(context)
        // Clearing the background leaves only the selector image, without the default button
        // frame.
        imageButton.background = null
        return imageButton
    }

    override fun updateButtonState(
        operationId: Int,
        view: View,
        info: LivePlayDeviceCameraInfo?,
        mode: WindowMode
    ) {
        val imageButton = view as ImageButton
        // With no info, or no quality-switch support, the button is set to GONE, so it takes no
        // space in the bar.
        if (null != info && info.isSupportQualitySwitch()) {
            // Levels 1, 0 and 3 pick the sd, basic and super hd selectors. Any other value, such
            // as 2, falls through to the hd selector.
            val res: Int = when (info.cameraInfoEx.videoLevel) {
                1 -> R.drawable.live_sd_selector
                0 -> R.drawable.live_basic_selector
                3 -> R.drawable.live_super_hd_selector
                else -> R.drawable.live_hd_selector
            }
            imageButton.setImageResource(res)

            // Enabled only when the window count is at most maxMainStreamWindowCount and recording
            // is supported. A count over that limit leaves the icon visible but disabled.
            imageButton.isEnabled =
                (mode.windowCount <= QualityComponent.maxMainStreamWindowCount && info.isRecordSupported())
            imageButton.visibility = View.VISIBLE
        } else {
            imageButton.visibility = View.GONE
        }
    }

    override fun notifyWindowChanged() {
        refreshButtons()
    }

    override fun onButtonClick(operationId: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        YsLog.log(AppBtnEvent(110010))
        // Opens the owning quality component's page rather than switching quality directly.
        PageComponent.displayComponent(component)
    }
}
