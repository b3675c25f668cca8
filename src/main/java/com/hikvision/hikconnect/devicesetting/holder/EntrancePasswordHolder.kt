/*
 * Adds a settings row that opens the entrance guard screen for a device. The row is offered only
 * to online devices in the ENTRANCE_DOOR model group, excluding the PASSWORD_FREE_ENTRANCE_DOOR
 * model. Tapping anywhere on the row passes the device serial to EntranceGuardService through
 * ARouter.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.EntranceGuardService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import io.reactivex.disposables.CompositeDisposable

/**
 * Description:门禁密码修改 layout_device_setting_entrance_password
 */
@BindType(SettingType.TYPE_ENTRANCE_MODIFY_PASSWORD)
class EntrancePasswordHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {
    override fun getItemType(): Int {
        return R.layout.layout_device_setting_entrance_password
    }

    /**
     * The checks run in order, and the first failing one returns false; a null, offline or
     * non-entrance device never reaches the model comparison.
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null) {
            return false
        }
        if (!ext.isOnline) {
            return false
        }
        if (!DeviceModelGroup.ENTRANCE_DOOR.isBelong(ext.deviceModel)) {
            return false
        }
        // A password-free entrance door is in the group but is still excluded.
        return ext.deviceModel != DeviceModel.PASSWORD_FREE_ENTRANCE_DOOR
    }

    /**
     * Left empty because this row has no child views to look up; clicks use containerView.
     */
    override fun initView() {

    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            containerView.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View) {
        infoProvider?.apply {
            // Returns without navigating when there is no device info.
            val ext = deviceInfo ?: return
            activity.let {
                val navigator = ARouter.getInstance().navigation(EntranceGuardService::class.java)
                navigator.openEntranceGuardBySerial(it, ext.deviceSerial)
            }
        }
    }
}
