/*
 * Shows an image button that switches a camera's active defense alarm on or off. Clicks go through
 * the component's ActiveDefenseController. A click flips the controller's alarmRequesting flag,
 * marks one request as pending, and sends the toggle request on an IO thread, with results
 * delivered on the main thread to the controller's consumers. As a controller callback, the button
 * refreshes on success and shows a failure toast on error. A refresh reads alarmRequesting to draw
 * the selected state.
 */
package com.hikvision.hikconnect.liveplay.main.component.activedefense

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.activedefense.controller.ActiveDefenseController
import com.hikvision.hikconnect.liveplay.base.component.activedefense.controller.ActiveDefenseControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.http.api.ActiveDefense
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ActiveDefenseButton(private val component: Component)
    : OperationButton<View>(component), ActiveDefenseControllerCallback {

    init {
        // Registers this button as the callback of the component's controller, and of any later
        // replacement controller.
        setControllerCallback(this)
    }

    private var button : ImageButton? = null

    public override fun updateButtonState(index: Int, buttonView: View, cameraInfo: LivePlayDeviceCameraInfo?, windowMode: WindowMode) {
        with(buttonView as ImageButton) {
            val deviceInfo = cameraInfo?.deviceInfo
            // Missing camera info, local cameras and analog channels never show the button;
            // otherwise the device's supportActiveDefense value must be above zero.
            val supportActiveDefense = if (cameraInfo == null || cameraInfo.isLocal || cameraInfo.isAnalogChannel()) {
                false
            } else {
                (deviceInfo as DeviceInfoEx).deviceSupport.supportActiveDefense > 0
            }
            if (supportActiveDefense) {
                visibility = View.VISIBLE
                // A supported but non-upgradable device keeps the button visible but disabled.
                if (deviceInfo?.isUpgradable!!) {
                    isEnabled = true
                    // The selected state mirrors whether the controller currently has the alarm
                    // requested on.
                    isSelected = component.controller is ActiveDefenseController && (component.controller as ActiveDefenseController).alarmRequesting
                } else {
                    isEnabled = false
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    public override fun createButtonView(context: Context, index: Int): View {
        return ImageButton(context)
            .apply {
                setBackgroundDrawable(null)
                setImageResource(R.drawable.active_defense_button_selector)
            }.also {
                button = it
            }
    }

    override fun getOperationId(index: Int) = R.id.main_active_defense_operation_id

    override fun onAlarmSuccess() {
        LogUtil.debug("ACT_DEF_BTN", "onAlarmSuccess.")
        refreshButtons()

    }

    override fun onAlarmError() {
        LogUtil.debug("ACT_DEF_BTN", "onAlarmFailed.")
        with(component.fragment) {
            context?.let {
                // Shows the toast only while the fragment is attached and has a context with
                // resources.
                if (isAdded && it.resources != null) {
                    Utils.showLongToast(it, it.resources.getString(R.string.hc_public_operational_fail))
                }
            }
        }
    }

    override fun onButtonClick(index: Int, buttonView: View, cameraInfo: LivePlayDeviceCameraInfo?) {
        (component.controller as? ActiveDefenseController)?.run {
            // 设置过程中不允许外联开关
            if (pendingCount == 1) {
                // A pendingCount of 1 means a toggle request is still in flight, so this click is
                // ignored.
                return
            }
            pendingCount = 1

            // The flag is flipped before the request is sent: status 1 turns the alarm off and
            // status 2 turns it on.
            val status: Int
            if (alarmRequesting) {
                alarmRequesting = false
                //关闭按键外联
                status = 1
            } else {
                //打开按键外联
                alarmRequesting = true
                status = 2
            }
            val deviceSerial = cameraInfo?.cameraInfoEx?.deviceSerial
            val channelNo = cameraInfo?.cameraInfoEx?.channelNo
            if (deviceSerial.isNullOrEmpty() || channelNo == null) {
                callbacks.filterIsInstance(ActiveDefenseControllerCallback::class.java).forEach {
                    it.onAlarmError()
                }
                // Restores the flag. If status was 1, the alarm had been on, so alarmRequesting
                // goes back to true; for status 2 it goes back to false. Resetting pendingCount
                // lets later clicks through.
                alarmRequesting = status == 1
                pendingCount = 0
                return
            }
            view.showWaitingDialog()
            // The request runs on an IO thread, and its success and error consumers receive this
            // controller on the main thread.
            RetrofitFactory.getDomainRetrofit().create(ActiveDefense::class.java)
                .toggleActiveDefines(deviceSerial, channelNo, status)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ActiveDefenseController.RequestAlarmSuccessConsumer(this), ActiveDefenseController.RequestAlarmErrorConsumer(this))
        }

    }
}
