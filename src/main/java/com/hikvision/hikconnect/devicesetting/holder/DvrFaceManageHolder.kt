/*
 * Adds a settings row for face management on devices whose deviceSupport reports supportFaceDVR as
 * 1. Only the dvr_face_layout child view is clickable. Tapping it hands the device serial to
 * ReactNativeRouterService.toDvrFaceManage through ARouter, provided an activity and device info
 * are both available.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactNativeRouterService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable

/**
 * Description:dvr人脸管理 layout_device_setting_dvr_face
 */
@BindType(SettingType.TYPE_DVR_FACE_MANAGE)
class DvrFaceManageHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    private var dvrFaceLayout: View? = null

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_dvr_face
    }

    override fun initView() {
        dvrFaceLayout = findView(R.id.dvr_face_layout)
    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null) {
            return false
        }
        // Only the exact value 1 counts as supported; 0 or any other value hides the feature.
        return ext.deviceSupport.supportFaceDVR == 1
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            // The listener is attached to the dvr_face_layout child view rather than to
            // containerView.
            dvrFaceLayout?.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View?) {
        val activity = infoProvider?.activity
        val deviceInfoExt = infoProvider?.deviceInfo
        // If either the activity or the device info is missing, the tap does nothing.
        if (activity != null && deviceInfoExt != null) {
            ARouter.getInstance()
                .navigation(ReactNativeRouterService::class.java)
                .toDvrFaceManage(activity, deviceInfoExt.deviceInfoEx.deviceSerial)
        }
    }
}
