/*
 * Shows a switch for a device's function-key setting, taken from the cached
 * statusInfo.optionals.funcKeyEnable value, where 1 is on and a missing value is read as -1. The
 * row is supported only when that value exists, and update hides it when the base refresh()
 * returns false. A click flips the value between 0 and 1 through AlarmHostRepository.enableFuncKey
 * behind a loading indicator. On success the new value goes into the cached status info, is saved,
 * and update redraws the switch from it.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import com.ys.ezdatasource.Null
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_FUNCKEY_ENABLE)
class FuncKeyEnableHolder(
    containerLayout: View,
    provider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, provider, compositeDisposable) {

    private var funcKeySwitch: HikSwitchButton? = null

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_funckey_enable
    }

    override fun initView() {
        funcKeySwitch = findView<HikSwitchButton>(R.id.function_key_enable_button)
    }

    /**
     * A null statusInfo or optionals leaves status at -1, which hides the row; any present value
     * other than -1, including 0, counts as supported.
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null) {
            return false
        }
        val infoEx = ext.statusInfo
        var status = -1
        infoEx?.apply { status = optionals?.funcKeyEnable ?: -1 }
        return status != -1
    }

    override fun update() {
        // When refresh() returns false the row is hidden and the switch is neither set nor given
        // its listener.
        val canRefresh = refresh()
        if (canRefresh) {
            setItemVisible(true)
        } else {
            setItemVisible(false)
            return
        }
        // Only 1 counts as enabled; 0, another value or a missing one shows the switch off.
        val enabled = 1 == infoProvider?.getDeviceInfo()?.statusInfo?.optionals?.funcKeyEnable
        funcKeySwitch?.run {
            setChecked(enabled, true)
            setOnClickListener(this@FuncKeyEnableHolder)
        }
    }

    override fun onClick(v: View) {
        infoProvider?.run {
            val deviceInfo = getDeviceInfo()
            val infoEx = deviceInfo?.statusInfo
            val status = infoEx?.optionals?.funcKeyEnable ?: -1
            // Toggles from the cached value: 1 becomes 0, and anything else, including a missing
            // value read as -1, becomes 1.
            val newVal = if (status == 1) 0 else 1
            showLoading()

            AlarmHostRepository.enableFuncKey(deviceInfo?.deviceSerial, newVal).asyncRemote(object : AsyncListener<Null, BaseException>() {
                override fun onError(error: BaseException?) {
                    val exception = error as BaseException
                    super.onError(exception)
                    hideLoading()
                    // Error code 1205 is the only failure that shows a toast; other errors only
                    // hide the loading view after the base onError.
                    if (exception.errorCode == 1205) {
                        showToast4(R.string.system_in_defending)
                    }
                }

                override fun onResult(result: Null?, from: From?) {
                    hideLoading()
                    // The cache changes only after the request succeeds, and is saved so later
                    // reads see newVal; update() then redraws the switch from it.
                    infoEx?.optionals?.funcKeyEnable=newVal
                    infoEx?.save()
                    update()
                }
            })

        }
    }
}
