/*
 * Offers a motion-detection setting row for online devices in the IPC model group whose support
 * flags report both motion detection and ISAPI as 1. The whole container view is the click target,
 * set once in initView. A tap opens IPCMotionDetectionActivity with the device serial, but only
 * when a provider exists, its activity passes isActivityValid and the serial is neither null nor
 * empty.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.detection.IPCMotionDetectionActivity
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.isActivityValid
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_IPC_MOTION_DETECTION)
class MotionDetectionHolder(containerLayout: View, infoProvider: InfoProvider?, compositeDisposable: CompositeDisposable?) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_motion_detection
    }

    override fun initView() {
        // Uses the root container rather than a child view, so a tap anywhere on the row reaches
        // onClick.
        containerView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val provider = infoProvider
        if(provider != null && provider.activity.isActivityValid()) {
            // isNullOrEmpty covers both missing deviceInfo and an empty serial, which lets the !!
            // below rely on a non-null value.
            if (!provider.deviceInfo?.deviceSerial.isNullOrEmpty()) {
                IPCMotionDetectionActivity.start(provider.activity, provider.deviceInfo?.deviceSerial!!)
            }
        }
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        if(deviceInfoExt == null) {
            return false
        }
        // Each flag must equal exactly 1; for example, supportMotionDetection 1 with supportIsapi
        // 0 hides the row.
        return deviceInfoExt.isOnline && DeviceModelGroup.IPC.isBelong(deviceInfoExt?.deviceModel)
                && deviceInfoExt.deviceInfoEx.deviceSupport.supportMotionDetection == 1
                && deviceInfoExt.deviceInfoEx.deviceSupport.supportIsapi == 1
    }

    override fun update() {

    }
}
