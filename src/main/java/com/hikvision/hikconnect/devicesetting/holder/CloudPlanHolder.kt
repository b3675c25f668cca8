/*
 * Offers a row that opens the cloud plan screen for the current device. checkSupport needs both
 * cloud flags equal to 1, an online device, and one that is not shared. update shows the row and
 * wires clicks only when the base class's refresh() passes, and hides it otherwise. onClick starts
 * DeviceCloudPlanActivity with the device serial as an extra.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.view.View
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.cloud.DeviceCloudPlanActivity
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable

/**
 * 显示云套餐 holder
 */

@BindType(SettingType.TYPE_CLOUD_PLAN)
class CloudPlanHolder(containerLayout: View, provider: InfoProvider?, compositeDisposable: CompositeDisposable?) : AbstractSettingHolder(containerLayout, provider, compositeDisposable) {

    override fun initView() {
    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null){
            return false
        }
        val deviceSupport = ext.deviceSupport
        // All four conditions must hold. For example, an online device with both flags at 1 that
        // is shared with the user returns false.
        return deviceSupport.supportCloud == 1 && deviceSupport.supportCloudVersion == 1 && ext.isOnline && !ext.isShared
    }

    override fun update() {
        // Visibility follows refresh() on every update. A later false hides a row that an earlier
        // call had shown.
        if (refresh()) {
            setItemVisible(true)
            containerView.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_cloud_plan
    }

    override fun onClick(v: View) {
        infoProvider?.run {
            val activity = activity
            val intent = Intent(activity, DeviceCloudPlanActivity::class.java)
            // When deviceInfo is null the extra is stored as null, and the screen still starts.
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", deviceInfo?.deviceSerial)
            activity.startActivity(intent)
        }
    }
}
