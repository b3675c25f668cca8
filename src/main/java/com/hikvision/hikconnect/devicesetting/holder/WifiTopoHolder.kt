/*
 * A deprecated settings row shown only for an online device whose deviceSupport.supportWifiCascade
 * equals 1. The whole container is the tap target. A tap resolves DeviceSettingService through
 * ARouter and calls openDeviceUpgrade with the device serial, and it does nothing if the activity
 * or the device info is missing.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable

/**
 * wifi拓扑holder
 */
@BindType(value = SettingType.TYPE_WIFI_TOPO)
@Deprecated("Use LinkCameraHolder")
class WifiTopoHolder(containerLayout: View, infoProvider: InfoProvider?,
            compositeDisposable: CompositeDisposable?) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {
    override fun getItemType(): Int {
        return R.layout.layout_device_setting_wifi_topo
    }

    /**
     * No child views are bound; the container itself handles clicks.
     */
    override fun initView() {

    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null) return false
        // Example: an offline device, or one with supportWifiCascade 0, returns false.
        val isWifi = ext.isOnline && ext.deviceSupport.supportWifiCascade == 1
        return isWifi
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            // The click listener is attached only while the row is visible.
            containerView.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View) {
        val act = infoProvider?.activity?:return
        val ext = infoProvider?.deviceInfo?:return
        val deviceSettingService = ARouter.getInstance().navigation(DeviceSettingService::class.java)
        deviceSettingService.openDeviceUpgrade(act, ext.deviceSerial)
    }

}
