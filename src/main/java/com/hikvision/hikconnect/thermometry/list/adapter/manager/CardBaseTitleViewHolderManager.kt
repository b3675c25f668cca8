/*
 * Shared base for card managers whose rows begin with a device title: subclasses call bindTitle
 * from their own onBindViewHolder to fill the device alias and site name, pick the text colours
 * and wire the settings icon to the listener's onDeviceSetting.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.annotation.SuppressLint
import android.content.Context
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardDeviceTitleViewHolder
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.BaseViewHolderManager

/**
 * 卡片式多态列表适配器
 */
abstract class CardBaseTitleViewHolderManager<DATA, VH : CardDeviceTitleViewHolder>(
    protected val listener: IThermometryItemClickListener,
    protected val context: Context
) : BaseViewHolderManager<DATA, VH>() {

    @SuppressLint("SetTextI18n")
    fun bindTitle(
        deviceInfo: IDeviceInfo,
        siteName: String,
        holder: CardDeviceTitleViewHolder
    ) {
        holder.apply {
            // 设备名称
            deviceNameText.text = deviceInfo.alias
            siteNameText.text = siteName

            // Non-upgradable devices get colour c5 on both texts, and upgradable ones get c4 for
            // the name and c13 for the site. Both branches set both colours, so a recycled holder
            // never keeps the previous item's colours.
            if (!deviceInfo.isUpgradable) {
                deviceNameText.setTextColor(context.resources.getColor(R.color.c5))
                siteNameText.setTextColor(context.resources.getColor(R.color.c5))
            } else {
                deviceNameText.setTextColor(context.resources.getColor(R.color.c4))
                siteNameText.setTextColor(context.resources.getColor(R.color.c13))
            }
            settingIcon.setOnClickListener {
                listener.onDeviceSetting(deviceInfo)
            }
        }
    }


}
