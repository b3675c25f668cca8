/*
 * Shows a settings row that switches the device's INFRARED_LIGHT on and off, with a tip line that
 * explains the current state. The BindType annotation ties this holder to TYPE_INFRARED. initView
 * looks up the switch and the tip text, checkSupport gates on a capability flag and online state,
 * and update syncs both views from the cached device info. A tap sends the flipped value through
 * SwitchStatusInfoRepository. On success the cache is written and then updateSwitchState animates
 * the switch and re-derives the tip from that cache, so those two steps must stay in that order.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import io.reactivex.disposables.CompositeDisposable

@BindType(value = SettingType.TYPE_INFRARED)
class InfraredHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    private var switchButton: HikSwitchButton? = null
    /**
     * Shows infrared_light_tip1 while the cached infrared status is true, and infrared_light_tip2
     * otherwise.
     */
    private var tipText: TextView? = null

    override fun initView() {
        switchButton = findView<HikSwitchButton>(R.id.infrared_button)
        tipText = findView<TextView>(R.id.infrared_tip)
    }

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_infrared
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        if (deviceInfoExt == null) {
            return false
        }
        // The capability must equal exactly 1; any other value hides the feature even when the
        // device is online.
        return deviceInfoExt.deviceSupport.supportCloseInfraredLight == 1 && deviceInfoExt.isOnline
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
        } else {
            setItemVisible(false)
            // Returning here leaves both views and the click listener untouched for a hidden row.
            return
        }
        infoProvider?.deviceInfo?.let {
            // Comparing with true treats a null status as off. In that case the switch is
            // unchecked and the tip falls back to tip2.
            switchButton?.setChecked(it?.getSwitchStatus(DeviceSwitchType.INFRARED_LIGHT) == true, false)
            tipText?.setText(if (it?.getSwitchStatus(DeviceSwitchType.INFRARED_LIGHT) == true) R.string.infrared_light_tip1 else R.string.infrared_light_tip2)
            switchButton?.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // The holder reacts only to the infrared switch's id, and does nothing at all when there
        // is no info provider.
        if (v.id == R.id.infrared_button && infoProvider != null) {
            val ext = infoProvider!!.deviceInfo
            val curState = ext!!.getSwitchStatus(DeviceSwitchType.INFRARED_LIGHT)!!
            // For example, a cached true becomes false. A successful request then shows
            // alarm_setted_close_success, turns the switch off and changes the tip to
            // infrared_light_tip2.
            val newState = !curState
            showLoading()
            SwitchStatusInfoRepository.setSwitchStatus(
                ext.deviceSerial,
                DeviceSwitchType.INFRARED_LIGHT,
                newState
            )
                .asyncGet(object : AsyncListener<Any, Exception>() {
                    override fun onResult(entity: Any?, from: From?) {
                        hideLoading()
                        // Device info is read again when the response arrives. If it is null by
                        // then, no cache write, toast or view change happens, although the loading
                        // indicator is still hidden.
                        if (infoProvider?.deviceInfo != null) {
                            infoProvider?.deviceInfo!!.setSwitchStatus(
                                DeviceSwitchType.INFRARED_LIGHT,
                                newState
                            )
                            showToast4(
                                if (newState) R.string.alarm_setted_success
                                else R.string.alarm_setted_close_success
                            )
                            // This must follow setSwitchStatus because updateSwitchState reads the
                            // tip state back from the cache, not from its argument.
                            updateSwitchState(newState)
                        }
                    }

                    override fun onError(err: Exception?) {
                        super.onError(err)
                        hideLoading()
                        // The error is cast to YSNetSDKException. Code 99997 restarts the activity
                        // and 106002 relaunches the app through ActivityUtilsService. 99991 and
                        // all other codes show an enable or disable message chosen by the
                        // attempted state.
                        when ((err as YSNetSDKException).errorCode) {
                            99997 ->
                                ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                    .restartActivity(infoProvider!!.activity)
                            106002 ->
                                ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                    .launchApp(infoProvider!!.activity)
                            99991 ->
                                if (newState) {
                                    showToast4(R.string.enable_fause_network)
                                } else {
                                    showToast4(R.string.disable_fause_network)
                                }
                            else -> if (newState) {
                                showToast4(R.string.enable_fause_exception)
                            } else {
                                showToast4(R.string.disable_fause_exception)
                            }
                        }
                    }
                })
        }
    }

    /**
     * The switch animates to the given state, but the tip text follows the cached INFRARED_LIGHT
     * status. A null status shows tip2.
     */
    private fun updateSwitchState(state: Boolean) {
        switchButton?.animateSwitch(state)
        infoProvider?.deviceInfo?.let {
            tipText?.setText(
                if (it.getSwitchStatus(DeviceSwitchType.INFRARED_LIGHT) == true)
                    R.string.infrared_light_tip1
                else
                    R.string.infrared_light_tip2
            )
        }
    }
}
