/*
 * Renders the header card of a multi-channel device. Each bind shows the shared title via
 * bindTitle, makes the settings icon pass the device to onDeviceSetting, and shows a
 * disabled-service banner when isPtzSupported is false. No channel views are bound here, and
 * phones and tablets share one layout.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardDeviceTitleViewHolder
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardMultiDeviceViewHolder
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardMultiDeviceInfo
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

/**
 *  Description: 设备列表适配器——多通道设备
 */
@Suppress("DEPRECATION")
class CardMultiHolderManager(listener: IThermometryItemClickListener, context: Context) : CardBaseTitleViewHolderManager<Any, CardDeviceTitleViewHolder>(listener, context) {
    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardMultiDeviceViewHolder(inflateItemView(parent))
    }

    override fun onBindViewHolder(data: Any?, holder: BaseViewHolder) {
        // As in the other card managers, these casts throw for any item that is not a
        // CardMultiDeviceInfo.
        data as CardMultiDeviceInfo
        holder as CardMultiDeviceViewHolder
        bindTitle(data.deviceInfo, data.siteName, holder)
        // Set again on every bind so the click captures the device of the current item, not one
        // bound earlier to this holder.
        holder.settingIcon.setOnClickListener {
            listener.onDeviceSetting(data.deviceInfo)
        }
        // 显示停服提示
        holder.disableTitleLayout.visibility = if (!data.deviceInfo.isPtzSupported) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.thermometry_adapter_multidevice_title_item
    }
}
