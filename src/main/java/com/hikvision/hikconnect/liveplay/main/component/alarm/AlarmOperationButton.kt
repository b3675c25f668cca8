/*
 * Provides the alarm operation button for the main live-play view. It builds a borderless image
 * button, hides it when no camera is given or the channel is analog, and otherwise shows it,
 * enabled only while the device is online. A click logs a button event and calls performAlarm, but
 * only when the component's controller is an AlarmController.
 */
package com.hikvision.hikconnect.liveplay.main.component.alarm

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.alarm.controller.AlarmController
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

//报警
class AlarmOperationButton(private val component: Component) : OperationButton<View>(component) {

    override fun updateButtonState(id: Int, view: View, info: LivePlayDeviceCameraInfo?, mode: WindowMode) {
        val button = view as ImageButton
        if (info == null || info.isAnalogChannel()) {
            button.visibility = View.GONE
            return
        }
        // A digital channel on an offline device stays visible but disabled instead of hidden.
        button.isEnabled = info.deviceInfo.isDeviceOnline
        button.visibility = View.VISIBLE
    }

    override fun createButtonView(context: Context, id: Int): View {
        return ImageButton(context).apply {
            setImageResource(R.drawable.live_alarm_selector)
            background = null
        }
    }

    override fun getOperationId(id: Int) = R.id.main_live_alarm_operation_id

    override fun onButtonClick(id: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        // With any other controller type the click is logged but does nothing else.
        YsLog.log(AppBtnEvent(110028))
        (component.controller as? AlarmController)?.performAlarm()
    }
}
