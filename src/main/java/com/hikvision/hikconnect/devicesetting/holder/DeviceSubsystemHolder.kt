/*
 * Shows a subsystem entry only for online devices whose model is ACUSENCE, and on tap opens that
 * device's detail screen through AcuSenceService by serial. update toggles visibility from
 * refresh() and attaches the click listener only when the item is visible.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.AcuSenceService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import io.reactivex.disposables.CompositeDisposable

/**
 * 子系统
 */
@BindType(SettingType.TYPE_NVR_SUBSYSTEM)
internal class DeviceSubsystemHolder(
    containerLayout: View,
    provider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) :
    AbstractSettingHolder(containerLayout, provider, compositeDisposable) {
    /**
     * 子系统
     */
    private var subsystemLayout: LinearLayout? = null

    override fun getItemType(): Int = R.layout.layout_device_setting_subsystem

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        deviceInfoExt ?: return false
        // Both conditions are required; e.g. an ACUSENCE device that is offline gets no entry.
        return deviceInfoExt.deviceModel == DeviceModel.ACUSENCE && deviceInfoExt.isOnline
    }

    override fun initView() {
        subsystemLayout = findView<LinearLayout>(R.id.device_subsystem_layout)
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            subsystemLayout?.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View?) {
        infoProvider?.let {
            val activity = it.activity
            // If the provider has no device info the click is ignored.
            val deviceInfoExt = it.deviceInfo ?: return
            // The service is fetched through ARouter on each click and used directly, with no null
            // check before openAcuSenceDetail.
            val navigateService =
                ARouter.getInstance().navigation(AcuSenceService::class.java)
            // 打开子系统界面
            navigateService.openAcuSenceDetail(activity, deviceInfoExt.deviceSerial)
        }
    }
}
