/*
 * Renders a sleep switch for online devices that support sleep and changes the device's sleep
 * state through SwitchStatusInfoRepository when tapped. update sets the switch from the cached
 * SLEEP status. onClick inverts that cached status, shows a loading indicator and sends the new
 * value asynchronously. On success the cached status is updated and the switch animates to the new
 * state; on failure the loading is hidden, the cached status stays unchanged, and the error code
 * selects a toast, an activity restart or an app launch.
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
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_DEVICE_SLEEP)
internal class DeviceSleepHolder(
    containerLayout: View,
    provider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) :
    AbstractSettingHolder(containerLayout, provider, compositeDisposable) {
    override fun getItemType(): Int = R.layout.layout_device_sleep


    private var switchButton: HikSwitchButton? = null

    override fun initView() {
        switchButton = findView<HikSwitchButton>(R.id.device_sleep_button)
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        deviceInfoExt?: return false
        // supportSleep must be exactly 1; any other value hides the switch.
        return (deviceInfoExt.isOnline && deviceInfoExt.deviceSupport.supportSleep == 1)
    }

    override fun update() {

        if (refresh()) {
            val deviceInfoExt = infoProvider?.deviceInfo?:return
            setItemVisible(true)
            switchButton?.setOnClickListener(this)
            // Reflects the cached SLEEP status, which must be non-null here because of the !!.
            switchButton?.setChecked(deviceInfoExt.getSwitchStatus(DeviceSwitchType.SLEEP)!!, false)
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View?) {

        val deviceInfoExt = infoProvider?.deviceInfo?:return
        // The target is computed from the cached status, not from the switch's visual state, e.g.
        // cached true sends false.
        val enable = deviceInfoExt.getSwitchStatus(DeviceSwitchType.SLEEP)!!
        val sleepEnable = !enable
        //弹出等待框
        showLoading()
        SwitchStatusInfoRepository.setSwitchStatus(
            deviceInfoExt.deviceSerial, DeviceSwitchType.SLEEP, sleepEnable
        )
            .asyncGet(object : AsyncListener<Any, Exception>() {
                override fun onError(error: Exception) {
                    super.onError(error)
                    this@DeviceSleepHolder.hideLoading()
                    // The error is cast to YSNetSDKException to read its code; 99991 and the else
                    // branch both pick an enable or a disable failure toast from the attempted
                    // state, while 99997 and 106002 hand off to ActivityUtilsService.
                    when ((error as YSNetSDKException).getErrorCode()) {
                        99991 -> {
                            if (sleepEnable) {
                                this@DeviceSleepHolder.showToast4(R.string.enable_fause_network)
                            } else {
                                this@DeviceSleepHolder.showToast4(R.string.disable_fause_network)
                            }
                        }
                        99997 -> {
                            // Uses infoProvider!!, so the provider must still be set when the
                            // error arrives.
                            ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                .restartActivity(infoProvider!!.activity)
                        }
                        106002 -> {
                            ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                .launchApp(infoProvider!!.activity)
                        }
                        else -> {
                            if (sleepEnable) {
                                this@DeviceSleepHolder.showToast4(R.string.enable_fause_exception)
                            } else {
                                this@DeviceSleepHolder.showToast4(R.string.disable_fause_exception)
                            }
                        }
                    }
                }

                override fun onResult(result: Any?, from: From?) {
                    this@DeviceSleepHolder.hideLoading()
                    // The cache is written only on success, so the next tap computes its target
                    // from the last confirmed state.
                    deviceInfoExt.setSwitchStatus(DeviceSwitchType.SLEEP, sleepEnable)
                    switchButton?.animateSwitch(sleepEnable)
                    // The toast follows the new state: enabling shows one success message,
                    // disabling shows the other.
                    if (sleepEnable) { // 此时需要展示 打开报警提示框
                        this@DeviceSleepHolder.showToast4(R.string.alarm_setted_success)
                    } else { // 此时需要展示 关闭报警提示框
                        this@DeviceSleepHolder.showToast4(R.string.alarm_setted_close_success)
                    }
                }
            })
    }

}
