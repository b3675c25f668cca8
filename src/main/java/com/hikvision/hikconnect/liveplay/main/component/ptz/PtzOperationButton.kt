/*
 * Provides two operation-bar buttons for a pan-tilt component: index 0 opens the PTZ page and
 * index 1 starts the controller's auto scan as the wiper action. createButtonView builds each
 * view, updateButtonState decides whether it shows for the current camera, and onButtonClick
 * handles taps. Because it registers as the controller callback in init, the buttons refresh
 * whenever PTZ motion starts or stops.
 */
package com.hikvision.hikconnect.liveplay.main.component.ptz

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzController
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

/**
 * Description: 云台操作入口按钮
 */
class PtzOperationButton(private val pageComponent: PageComponent) : OperationButton<View>(pageComponent), PtzControllerCallback {

    override fun getButtonCount(): Int = 2

    /**
     * Index 1 is the wiper. Any other index falls to the PTZ id, which matches the drawable choice
     * in createButtonView.
     */
    override fun getOperationId(index: Int): Int {
        return when (index) {
            1 -> R.id.main_live_wiper_operation_id
            else -> R.id.main_live_ptz_operation_id
        }
    }

    override fun createButtonView(context: Context, index: Int): View {
        val btnRes = when (index) {
            1 -> R.drawable.wiper_button_selector
            else -> R.drawable.live_ptz_selector
        }
        val ptz = ImageButton(context)
        ptz.setImageResource(btnRes)
        // Clearing the background leaves only the selector image visible.
        ptz.setBackgroundDrawable(null)
        return ptz
    }

    override fun updateButtonState(index: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?, windowMode: WindowMode) {
        val btn = view as ImageButton
        // Without camera info neither button can be judged, so either one is hidden.
        if (cameraInfo == null) {
            btn.visibility = View.GONE
            return
        }

        when (index) {
            0 -> {
                var visible = true
                // 只要支持云台、左右、上下任意一个功能, 都需要显示云台操作按钮
                if (cameraInfo.isLocal) {
                    // 本地设备无需判断
                } else {
                    // A remote device shows the button if any of the three support flags equals 1.
                    // For example, a device whose only flag is supportPtzTopBottom == 1 still
                    // shows it. Local devices skip these checks.
                    val deviceInfo = (cameraInfo.deviceInfo as DeviceInfoEx)
                    val isSupportPtzLR = (deviceInfo.deviceSupport.supportPtzLeftRight == 1)
                    val isSupportPtzUD = (deviceInfo.deviceSupport.supportPtzTopBottom == 1)
                    val isSupportPtz = (deviceInfo.deviceSupport.supportPtz == 1)
                    visible = isSupportPtz || isSupportPtzLR || isSupportPtzUD

                    // 检测云台权限
                    if (visible && cameraInfo.isAnalogChannel()) {
                        // An analog channel also needs the share permission to grant PTZ (value
                        // 1). Otherwise the button is hidden even on a capable device.
                        val cameraInfoEx = cameraInfo.cameraInfo as CameraInfoEx
                        val ptz = (cameraInfoEx.sharePermission.getPtzPermission() == 1)
                        visible = ptz
                    }
                }

                if (!visible) {
                    btn.visibility = View.GONE
                    return
                }

                // The shown button is enabled only when the controller reports isRecording, and it
                // is disabled when there is no controller. onPtzStart and onPtzStop re-run this
                // check.
                btn.isEnabled = (pageComponent.controller as PtzController?)?.isRecording ?: false
            }
            1 -> {
                // 雨刷
                var showWiper = true
                // Local devices always show the wiper and analog channels never do. Other devices
                // show it only when displayName exactly matches one of the listed models.
                if (cameraInfo.isLocal) {
                    // 本地设备无需判断
                } else if (cameraInfo.isAnalogChannel()) {
                    // 模拟通道不支持雨刷
                    showWiper = false
                } else {
                    val deviceInfo = (cameraInfo.deviceInfo as DeviceInfoEx)
                    when (deviceInfo.displayName) {
                        "DS-2DF8236I5W-AELW",
                        "DS-2DF8236I-AELW",
                        "DS-2DF7286-AW",
                        "DS-2DF8236IX-AELW" -> showWiper = true
                        else -> showWiper = false
                    }
                }
                if (!showWiper) {
                    btn.visibility = View.GONE
                    return
                }
            }
            else -> return
        }

        // Only index 0 or 1 reaches this line, after passing its checks. Other indices return
        // earlier and keep their current visibility.
        btn.visibility = View.VISIBLE
    }

    override fun onButtonClick(index: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        // The same click event is logged for both buttons before branching.
        YsLog.log(AppBtnEvent(110004))
        when (index) {
            0 -> {
                pageComponent.displayPage(pageComponent.deviceCameraInfo)
            }
            // Nothing happens if no PTZ controller is set.
            1 -> {
                (pageComponent.controller as PtzController?)?.startAutoScan()
            }
        }
    }

    init {
        // Registers for PTZ start and stop events, so the buttons refresh as motion begins and
        // ends.
        setControllerCallback(this)
    }

    override fun onPtzStart() {
        // 按下云台按钮, 刷新操作按钮
        refreshButtons()
    }

    override fun onPtzStop() {
        // 释放云台按钮, 刷新操作按钮
        refreshButtons()
    }
}
