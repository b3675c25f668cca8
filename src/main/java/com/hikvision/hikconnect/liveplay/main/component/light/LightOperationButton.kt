/*
 * Supplies the single alarm-light button of the main live-play operation bar. updateButtonState
 * shows it only for a remote, non-analog camera whose device reports alarm-light support, and
 * picks the icon from the stored switch status. A click asks the LightController to set the
 * opposite status and refreshes the buttons on success.
 */
package com.hikvision.hikconnect.liveplay.main.component.light

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.light.controller.LightController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.ys.devicemgr.model.filter.DeviceSwitchType

class LightOperationButton(component: Component) : OperationButton<View>(component) {

    /**
     * Kept so the click handler can reach the component's controller.
     */
    private val component = component

    override fun getOperationId(index: Int): Int {
        return R.id.main_live_light_operation_id
    }

    override fun createButtonView(context: Context, index: Int): View {
        return ImageButton(context).apply {
            setImageResource(R.drawable.light_off_selector)
            setBackgroundDrawable(null)
        }
    }

    override fun updateButtonState(index: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?, windowMode: WindowMode) {
        val buttonView = view as ImageButton
        if (cameraInfo != null) {
            // The cast throws if deviceInfo is not a DeviceInfoEx; support must equal exactly 1,
            // so any other value hides the button.
            val deviceSupportLight =
                (!cameraInfo.isLocal && !cameraInfo.isAnalogChannel())
                && ((cameraInfo.deviceInfo as DeviceInfoEx).deviceSupport.supportAlarmLight == 1)

            if (deviceSupportLight) {
                val lightOn =
                    cameraInfo.deviceInfoEx.getSwitchStatus(DeviceSwitchType.ALARM_LIGHT)
                // A null switch status counts as off.
                buttonView.setImageResource(if (lightOn == true) R.drawable.light_on_selector else R.drawable.light_off_selector)
                // Enabled state follows record support, not light support, so the button can be
                // visible yet disabled.
                buttonView.isEnabled = cameraInfo.isRecordSupported()
                buttonView.visibility = View.VISIBLE
            } else {
                buttonView.visibility = View.GONE
            }
        } else {
            buttonView.visibility = View.GONE
        }
    }

    override fun onButtonClick(index: Int, view: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        if (cameraInfo != null) {
            val controller = component.controller as LightController?
            val isOn =
                cameraInfo.deviceInfoEx.getSwitchStatus(DeviceSwitchType.ALARM_LIGHT) == true
            // For example, a stored status of true sends false, while false or null sends true.
            val toStatus = !isOn
            // With no LightController nothing is sent; the buttons refresh only in the callback
            // passed to subscribe.
            controller?.let {
                // The error callback is empty, so a failed request leaves the icon unchanged.
                it.setLight(toStatus).subscribe({
                    refreshButtons()
                }, {})
            }
        }
    }


}
