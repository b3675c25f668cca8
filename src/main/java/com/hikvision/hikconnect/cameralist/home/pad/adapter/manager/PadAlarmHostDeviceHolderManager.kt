/*
 * Extends the multi-channel device card for alarm hosts. The base binding runs first, and this
 * class then overrides the status text, colour and image. When isUpgradable is true and the info
 * is a DeviceInfoEx, globalStatus 0 shows the disarmed state and 1 or 2 shows the armed state. Any
 * other value keeps what the base set. In every other case the offline image is shown.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadMultiChannelDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

class PadAlarmHostDeviceHolderManager(context: Context, clickListener: ICameraListItemClickListener) : PadMultiChannelDeviceViewManager(context, clickListener) {
    override fun bindData(deviceInfo: IDeviceInfo, holder: PadMultiChannelDeviceViewHolder) {
        super.bindData(deviceInfo, holder)
        if (deviceInfo.isUpgradable && deviceInfo is DeviceInfoEx) {
            // A missing statusInfo is read as 0, so it shows as disarmed.
            when (deviceInfo.statusInfo?.globalStatus ?: 0) {
                0 -> {
                    holder.deviceStatusText.text = context.resources.getString(R.string.defend_disarming)
                    holder.deviceStatusText.setTextColor(context.resources.getColor(R.color.c4))
                    holder.deviceImage.setImageResource(R.drawable.pad_home_alarmhost_disarm_selector)
                }
                1, 2 -> {
                    holder.deviceStatusText.text = context.resources.getString(R.string.hostmsg_armed)
                    holder.deviceImage.setImageResource(R.drawable.pad_home_alarmhost_arming_selector)
                    holder.deviceStatusText.setTextColor(context.resources.getColor(R.color.c1))
                }
            }
            // In this state, tapping the image opens device detail.
            holder.deviceImage.setOnClickListener { clickListener.onDeviceDetail(deviceInfo) }
        } else {
            holder.deviceImage.setImageResource(R.drawable.pad_home_alarmhost_offline)
        }
        // When deviceType2 is 0, tapping the whole card also opens device detail.
        if (deviceInfo.deviceType2 == 0) {
            holder.parentLayout.setOnClickListener { clickListener.onDeviceDetail(deviceInfo) }
        }
    }
}
