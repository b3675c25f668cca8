/*
 * Fills the title row shared by the card managers with the alias, a settings click routed to
 * onDeviceLongClick and a share icon shown only for favorites. A red dot follows isActive, and the
 * status label depends on isUpgradable and the device's alarm and protocol fields. Subclasses pass
 * in their own holder once their item has been cast.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardDeviceTitleViewHolder
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

/**
 * Base for cards with a device title row; subclasses call bindTitle from their own
 * bindViewHolder.
 */
abstract class CardBaseTitleViewHolderManager(
    val listener: ICameraListItemClickListener,
    val context: Context
) : BaseViewHolderManager() {
    /**
     * Status and name colors are read through context resources on each bind, with the c4 and c5
     * color ids.
     */
    @SuppressLint("SetTextI18n")
    fun bindTitle(deviceInfo: IDeviceInfo, holder: CardDeviceTitleViewHolder) {
        holder.deviceNameText.text = deviceInfo.alias
        holder.settingImage.setOnClickListener {
            listener.onDeviceLongClick(
                deviceInfo
            )
        }
        // Favorites show shareImage with a click to onDeviceOffline; for other devices it is
        // hidden but its old listener is left in place.
        if (deviceInfo.isFavorite) {
            Platform.isDebugBuild()
            holder.shareImage.visibility = View.VISIBLE
            holder.shareImage.setOnClickListener { listener.onDeviceOffline(deviceInfo) }
        } else {
            holder.shareImage.visibility = View.GONE
        }
        // INVISIBLE rather than GONE keeps the dot's space, so the title row does not shift
        // between devices.
        holder.redDotImage.visibility = if (deviceInfo.isActive) View.VISIBLE else View.INVISIBLE
        if (deviceInfo.isUpgradable) {
            // The sharing label needs all three conditions; for example, protocolVersion 2 or an
            // IPC model leaves it INVISIBLE.
            if (deviceInfo.isAlarmEnabled && deviceInfo.protocolVersion == 1
                && DeviceModel.IPC != deviceInfo.deviceModel
            ) {
                holder.titleStatusText.setText(R.string.sharing)
                holder.titleStatusText.setTextColor(context.resources.getColor(R.color.c5))
                holder.titleStatusText.visibility = View.VISIBLE
            } else {
                holder.titleStatusText.visibility = View.INVISIBLE
            }
            holder.deviceNameText.setTextColor(context.resources.getColor(R.color.c4))
        } else {
            // Without isUpgradable, both the name and the status use c5 and the status always
            // reads the offline text.
            holder.deviceNameText.setTextColor(context.resources.getColor(R.color.c5))
            holder.titleStatusText.setTextColor(context.resources.getColor(R.color.c5))
            holder.titleStatusText.text = context.resources.getText(R.string.offline_text)
            holder.titleStatusText.visibility = View.VISIBLE
        }
    }
}
