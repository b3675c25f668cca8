/*
 * Shows a settings row with an on/off switch for the device's LIGHT switch type and sends each
 * toggle to the device. The BindType annotation ties this holder to TYPE_INDICATOR_LIGHT. initView
 * finds the switch in the layout returned by getItemType, and checkSupport decides whether the
 * device qualifies. update shows or hides the row based on refresh() and loads the switch from the
 * cached device info. A tap goes from onClick to SwitchStatusInfoRepository. The cached status and
 * the switch change only in the success callback, so a failed request leaves both as they were.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import io.reactivex.disposables.CompositeDisposable

@BindType(value = SettingType.TYPE_INDICATOR_LIGHT)
class IndicatorLightHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    /**
     * Stays null until initView runs; every later use goes through a safe call, so a missing view
     * is skipped rather than crashing.
     */
    private var switchButton: HikSwitchButton? = null

    override fun initView() {
        switchButton = findView<HikSwitchButton>(R.id.indicator_light_btn)
    }

    override fun getItemType(): Int {
        return R.layout.layout_indicator_light
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        if (deviceInfoExt == null) {
            return false
        }
        // All three must hold: the device is online, it reports a LIGHT status, and its model is
        // in the YS_DOORBELL group. update and onClick read that LIGHT status with non-null
        // assertions.
        return deviceInfoExt!!.isOnline &&
                deviceInfoExt!!.getSwitchStatus(DeviceSwitchType.LIGHT) != null &&
                DeviceModelGroup.YS_DOORBELL.isBelong(deviceInfoExt!!.deviceModel)
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            val deviceInfoExt = infoProvider?.deviceInfo
            deviceInfoExt?.let {
                // The listener is attached again on every update that keeps the row visible, so
                // the same holder handles later taps.
                switchButton?.setOnClickListener(this)
                switchButton?.setChecked(it.getSwitchStatus(DeviceSwitchType.LIGHT)!!, false)
            }
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View?) {
        infoProvider?.deviceInfo?.let {
            // The target is the inverse of the cached status, not of the switch widget. For
            // example, a cached true sends false.
            val curState = it.getSwitchStatus(DeviceSwitchType.LIGHT)!!
            val newState = !curState
            // Both callbacks call hideLoading first, so the indicator is cleared whether the
            // request succeeds or fails.
            showLoading()
            SwitchStatusInfoRepository.setSwitchStatus(
                it.deviceSerial,
                DeviceSwitchType.LIGHT,
                newState
            )
                .asyncGet(object : AsyncListener<Any, Exception>() {
                    override fun onResult(entity: Any?, from: From?) {
                        hideLoading()
                        // The cache is written before the animation so that the next tap flips
                        // from the value the device now holds.
                        it.setSwitchStatus(DeviceSwitchType.LIGHT, newState)
                        switchButton?.animateSwitch(newState)
                        // The toast wording depends on which direction the change went, not on the
                        // response entity, which is ignored.
                        if (newState) {
                            showToast4(R.string.alarm_setted_success)
                        } else {
                            showToast4(R.string.alarm_setted_close_success)
                        }
                    }

                    override fun onError(err: Exception?) {
                        super.onError(err)
                        hideLoading()
                        // The error is cast to YSNetSDKException to read its code. Code 99997
                        // restarts the hosting activity and 106002 relaunches the app, both
                        // through ActivityUtilsService from ARouter.
                        when ((err as YSNetSDKException).errorCode) {
                            99997 ->
                                ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                    .restartActivity(infoProvider!!.activity)
                            106002 ->
                                ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                    .launchApp(infoProvider!!.activity)
                            // For 99991 and for any other code, a separate enable or disable
                            // message is shown, depending on the state that was attempted.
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
}
