/*
 * A single full-screen button that shows the current video quality and opens the quality page
 * component when tapped. It registers itself as the controller callback, and each window change or
 * intercom start, stop or error triggers refreshAll. updateView then decides visibility from
 * quality-switch support, the intercom state of either controller type and record support, and
 * picks the icon from the video level.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.quality

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.fullscreen.component.OperationButton
import com.hikvision.hikconnect.liveplay.fullscreen.component.quality.controller.FullscreenQualityControllerCallback
import com.hikvision.hikconnect.liveplay.fullscreen.component.quality.controller.FullscreenQualityHcController
import com.hikvision.hikconnect.liveplay.fullscreen.component.quality.controller.FullscreenQualityLocalController
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

class QualityOperationButton(private val pageComponent: PageComponent) : OperationButton<View>(pageComponent), FullscreenQualityControllerCallback {

    /**
     * Hands this button to setCallback as its FullscreenQualityControllerCallback.
     */
    init {
        setCallback(this)
    }

    override fun createView(context: Context, index: Int): View {
        val button = ImageButton(context)
        button.setBackgroundDrawable(null)
        return button
    }

    override fun updateView(index: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        view as ImageButton
        if (info == null || !info.isSupportQualitySwitch()) {
            view.visibility = View.GONE
            return
        }
        // An active intercom hides the button whatever the video level is; any other controller
        // type skips this check.
        when (val controller = pageComponent.controller) {
            is FullscreenQualityHcController -> {
                if (controller.isIntercomOn()) {
                    view.visibility = View.GONE
                    return
                }
            }
            is FullscreenQualityLocalController -> {
                if (controller.isIntercomOn()) {
                    view.visibility = View.GONE
                    return
                }
            }
        }
        // For example, level 0 shows the basic icon, 1 the SD icon and 3 the super HD icon, while
        // 2 or any other value falls through to the HD icon.
        when (info.cameraInfoEx.videoLevel) {
            0 -> view.setImageResource( R.drawable.live_basic_top_selector)
            1 -> view.setImageResource( R.drawable.live_sd_top_selector)
            3 -> view.setImageResource( R.drawable.live_super_hd_top_selector)
            else -> view.setImageResource( R.drawable.live_hd_top_selector)
        }
        view.visibility = if (info.isRecordSupported()) View.VISIBLE else View.GONE

    }

    override fun notifyStreamChanged() {
        // The super qualifier selects the implementation inherited through
        // FullscreenQualityControllerCallback.
        super<FullscreenQualityControllerCallback>.notifyStreamChanged()
    }

    override fun getButtonId(index: Int): Int {
       return R.id.quality_operation_button
    }

    override fun notifyWindowChanged() {
        refreshAll()
    }

    override fun onIntercomStarted() {
        refreshAll()
    }

    override fun onIntercomStopped() {
        refreshAll()
    }

    override fun onIntercomError() {
        refreshAll()
    }

    /**
     * The view and info are not used; the tap only logs its event and displays the page component.
     */
    override fun updateButton(index: Int, view: View, info: LivePlayDeviceCameraInfo) {
        YsLog.log(AppBtnEvent(110010))
        PageComponent.displayComponent(pageComponent)
    }
}
