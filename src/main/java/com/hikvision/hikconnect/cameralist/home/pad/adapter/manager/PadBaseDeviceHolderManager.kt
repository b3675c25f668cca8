/*
 * Holds the binding shared by all device cards; subclasses pick the holder type VH and call this
 * binding first. It sizes the card and sets the name. It shows an offline label when isUpgradable
 * is false and the owner's name for subscribed devices. The favourite flag drives the share icon
 * and the isActive flag drives the red dot. For DeviceInfoEx it also picks the do-not-disturb icon
 * and the Acusence alarm button. The settings icon always reports onDeviceLongClick.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadBaseDeviceViewHolder
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.devicemgr.model.filter.DeviceSwitchType

/**
 *  <pre>
 *  设备类型布局管理
 *  </pre>
 */
abstract class PadBaseDeviceHolderManager<VH : PadBaseDeviceViewHolder>(internal val context: Context, internal val clickListener: ICameraListItemClickListener) : PadBaseHolderManager<IDeviceInfo, VH>() {

    @SuppressLint("SetTextI18n")
    override fun bindData(deviceInfo: IDeviceInfo, holder: VH) {
        // Applies the cached card width and height to the root layout.
        super.bindData(deviceInfo, holder)
        holder.nameText.text = deviceInfo.alias
        // maskingImage is hidden here and is not shown again in this method.
        holder.statusText.visibility = View.GONE
        holder.maskingImage.visibility = View.GONE
        if (!deviceInfo.isUpgradable) {
            holder.statusText.text = context.getString(R.string.offline)
            holder.statusText.visibility = View.VISIBLE
        }
        // INVISIBLE rather than GONE keeps the share line's space in the layout.
        holder.shareText.visibility = View.INVISIBLE
        if (deviceInfo.isSubscribed) {
            holder.shareText.visibility = View.VISIBLE
            // The text is the message_come_from_tip string with the owner name appended.
            holder.shareText.text = context.getString(R.string.message_come_from_tip) + deviceInfo.ownerName
        }
        if (deviceInfo.isFavorite) {
            Platform.isDebugBuild()
            // A favourite shows the share icon, and tapping it calls onDeviceOffline.
            holder.shareImage.visibility = View.VISIBLE
            holder.shareImage.setOnClickListener { clickListener.onDeviceOffline(deviceInfo) }
        } else {
            holder.shareImage.visibility = View.GONE
            // The listener is cleared so a recycled icon cannot act on a previous device.
            holder.shareImage.setOnClickListener(null)
        }
        if (deviceInfo.isActive) {
            holder.redDotImage.visibility = View.VISIBLE
        } else {
            holder.redDotImage.visibility = View.GONE
        }

        if (deviceInfo is DeviceInfoEx) {
            val supportDisturbMode = deviceInfo.deviceSupport.supportDisturbMode == 1
            val supportDisturbNewMode = deviceInfo.deviceSupport.supportDisturbNewMode == 1
            val isUpgradable = deviceInfo.isUpgradable
            // The do-not-disturb icon needs at least one disturb-mode flag equal to 1 and the
            // device reported as upgradable.
            if ((supportDisturbMode || supportDisturbNewMode) && isUpgradable) {
                holder.undisturbedImage.visibility = View.VISIBLE

                if (supportDisturbMode) {
                    // The older mode takes precedence. globalStatus 1 selects undisturbed_off, and
                    // any other value, including a missing statusInfo read as 0, selects
                    // undisturbed_open.
                    val globalStatus = deviceInfo.statusInfo?.globalStatus ?: 0
                    holder.undisturbedImage.setImageResource(
                            if (globalStatus == 1) R.drawable.undisturbed_off else R.drawable.undisturbed_open)
                } else if (deviceInfo.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE) != null && !deviceInfo.isSubscribed) {
                    // The new mode is used only for devices that are not subscribed and have an
                    // ALARM_REMIND_MODE value. That value was checked non-null in the condition
                    // above; true shows pad_undisturbed_open.
                    val alarmRemindMode = deviceInfo.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE)!!
                    holder.undisturbedImage.setImageResource(
                            if (alarmRemindMode) R.drawable.pad_undisturbed_open else R.drawable.pad_undisturbed_off)
                } else {
                    // With neither mode usable, the icon is hidden again even though a support
                    // flag is set.
                    holder.undisturbedImage.visibility = View.GONE
                }
                // The listener is set even when the icon was just hidden; a tap calls
                // onDeviceItemClick.
                holder.undisturbedImage.setOnClickListener { clickListener.onDeviceItemClick(deviceInfo) }
            } else {
                holder.undisturbedImage.visibility = View.GONE
            }

            // The alarm button appears only for ACUSENCE models that are upgradable and not
            // subscribed.
            if (deviceInfo.extInfo.deviceModel == DeviceModel.ACUSENCE && deviceInfo.isUpgradable && !deviceInfo.isSubscribed) {
                holder.acusenceAlarmImage.visibility = View.VISIBLE
                holder.acusenceAlarmImage.setOnClickListener { clickListener.onDeviceAlarm(deviceInfo) }
            } else {
                holder.acusenceAlarmImage.visibility = View.GONE
            }
        } else {
            // Info that is not a DeviceInfoEx has no support data, so both icons are hidden.
            holder.undisturbedImage.visibility = View.GONE
            holder.acusenceAlarmImage.visibility = View.GONE
        }

        // The settings icon reports through onDeviceLongClick.
        holder.settingImage.setOnClickListener { clickListener.onDeviceLongClick(deviceInfo) }
    }
}
