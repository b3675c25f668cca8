/*
 * Adds a settings row that is offered only for an online W2S device and, when tapped, opens the
 * W2S wireless configuration page through ARouter. checkSupport decides whether the device
 * qualifies. update shows or hides the row from the result of refresh() and attaches the click
 * listener only when the row is shown. onClick reads the device serial from the info provider at
 * the moment of the tap.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_ADVANCE_LAN_SETTING)
class AdvanceLanSettingHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    disposables: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, disposables) {

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_advance_lan
    }

    override fun initView() {
        // 无特定控件初始化，配置后在update()中实现
    }

    /**
     * W2S设备且在线时显示
     * @return Boolean
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        // A null ext means there is no device data, so the row is treated as unsupported.
        val deviceInfoEx = ext ?: return false
        // Both conditions must hold: an offline W2S, or an online device of any other model,
        // yields false.
        return if(deviceInfoEx.deviceModel == DeviceModel.W2S
            && deviceInfoEx.isOnline){
            true
        }else{
            false
        }
    }


    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            // Clicks are wired only on the visible branch.
            containerView.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    // 跳转到W2S无线配置页面
    override fun onClick(v: View) {
        // If the provider or its device info is missing, the tap does nothing.
        val deviceInfoEx = this.infoProvider?.deviceInfo ?: return
        // The extras carry the device serial and a fixed config type of 0, under these exact keys.
        ARouter.getInstance().build("/device/add/w2s/wireless/config", "hcDeviceAdd")
            .withString("com.hikvision.hikconnect.EXTRA_DEVICE_ID",deviceInfoEx.deviceSerial)
            .withInt("com.hikvision.hikconnect.W2S_CONFIG_TYPE",0)
            .navigation()
    }
}
