/*
 * Defines a settings row bound to TYPE_BLANK that is never offered. checkSupport always returns
 * false, getItemType returns -1 instead of a layout resource, and update and onClick do nothing.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_BLANK)
class BlankViewHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    disposables: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, disposables) {

    override fun getItemType(): Int {
        return -1
    }

    override fun initView() {
        // 无需初始化
    }

    /**
     * 空白项从不显示
     * @return Boolean
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        // Because this is unconditional, the row stays unsupported for any device info, including
        // null.
        return false
    }


    override fun update() {}

    override fun onClick(v: View?) {}
}
