/*
 * Binds one channel of a device into a card cell of the camera list. `createViewHolder` inflates
 * the layout from `getLayoutId` into a `CardBaseChannelViewHolder2`, and `bindViewHolder` casts
 * the item to `ChannelDeviceInfo` and passes it to `bindChannelInfo`. That method fills the cell
 * in a fixed order: click handler, cover image or offline view, share label, name, then status
 * badges. The badges are shown only when the device is a `DeviceInfoEx`, and solar cameras also
 * get a battery icon. The class holds only the click listener and the `Context`, so the same
 * manager can bind any number of cells.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardBaseChannelViewHolder2
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

class CardChildChannelHolderManager(private val itemClickListener: ICameraListItemClickListener, private val context: Context) : BaseViewHolderManager() {

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_base_channel_item2
    }

    override fun createViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardBaseChannelViewHolder2(inflateItemView(parent))
    }

    /**
     * Both casts throw `ClassCastException` if the adapter hands over any other item or holder
     * type.
     */
    override fun bindViewHolder(data: Any?, holder: BaseViewHolder?) {
        bindChannelInfo(data as ChannelDeviceInfo, holder as CardBaseChannelViewHolder2)
    }

    fun bindChannelInfo(channelInfo: ChannelDeviceInfo, holder: CardBaseChannelViewHolder2) {
        // The listener is set again on every bind, so a recycled cell reports the channel it now
        // shows.
        holder.channelItemLayout?.setOnClickListener { itemClickListener.onCameraAction(channelInfo.deviceInfo, channelInfo.cameraInfo) }
        // Each branch sets the visibility of both the cover and the offline layout, because a
        // reused cell may still show the other state from its last bind.
        if (channelInfo.deviceInfo.isUpgradable && channelInfo.cameraInfo.isOnline) {
            holder.offlineLayout?.visibility = View.GONE
            holder.channelBgImage?.visibility = View.VISIBLE
            holder.channelNameText?.setTextColor(context.resources.getColor(R.color.c4))
            holder.channelBgImage?.scaleType = ImageView.ScaleType.FIT_XY
            // Cloud host devices pass the extra "playback" argument to the cache load, while other
            // devices load with the camera key alone; both show the default cover until the image
            // arrives.
            if (channelInfo.deviceInfo.deviceModel == DeviceModel.CLOUD_HOST) {
                val duration = "playback"
                HCImageCache.with(context).load(
                    channelInfo.cameraInfo as KeyProvider,
                    duration
                ).placeholder(R.drawable.default_camera_cover).into(holder.channelBgImage)
            } else {
                HCImageCache.with(context).load(channelInfo.cameraInfo as KeyProvider).placeholder(R.drawable.default_camera_cover)
                    .into(holder.channelBgImage)
            }
        } else {
            holder.channelBgImage?.visibility = View.GONE
            holder.channelNameText?.setTextColor(context.resources.getColor(R.color.c5))
            holder.offlineLayout?.visibility = View.VISIBLE
        }
        // The share label needs all three flags to be true; otherwise it is hidden, so a reused
        // cell never keeps a stale label.
        if (channelInfo.deviceInfo.isAlarmEnabled && channelInfo.deviceInfo.isUpgradable && channelInfo.cameraInfo.isShared) {
            holder.shareText?.visibility = View.VISIBLE
        } else {
            holder.shareText?.visibility = View.GONE
        }
        holder.channelNameText?.setText(channelInfo.cameraInfo.cameraName)
        // The name is hidden only for a disabled device whose `deviceType2` is 1; the text is
        // still set just above.
        if (channelInfo.deviceInfo.isDisabled && channelInfo.deviceInfo.deviceType2 == 1) {
            holder.channelNameText?.visibility = View.GONE
        } else {
            holder.channelNameText?.visibility = View.VISIBLE
        }
        // Channels whose device is not a `DeviceInfoEx` never reach the badge logic and end in the
        // last `else`.
        if (channelInfo.deviceInfo is DeviceInfoEx) {
            val deviceInfoEx = channelInfo.deviceInfo as DeviceInfoEx
            val extInfo = deviceInfoEx.extInfo
            // A missing status, optionals or power value leaves `remaining` at 0.
            if (extInfo.isSolarIPC()) {
                var remaining = 0
                val statusInfo = extInfo.statusInfo
                if (statusInfo != null) {
                    val optional = statusInfo.optionals
                    if (optional != null) {
                        val power = optional.powerRemaining
                        power?.let {
                            // An empty or non-numeric string yields 0, which shows the empty
                            // battery icon.
                            remaining =
                                it.toIntOrNull() ?: 0
                        }
                    }
                }
                // In this branch the status layout is always visible, even when neither the hosted
                // nor the health badge is shown.
                holder.statusLayout.visibility = View.VISIBLE
                holder.solarPowerImage?.visibility = View.VISIBLE
                // The zero test comes first, so the 0..20 branch only catches 1–20. For example, 0
                // gives `power_0`, 15 gives `power_20`, 45 gives `power_60` and 95 gives
                // `power_100`.
                holder.solarPowerImage?.setImageResource(if (remaining == 0) {
                    R.drawable.icon_equipment_power_0
                } else if (remaining in 0..20) {
                    R.drawable.icon_equipment_power_20
                } else if (21 <= remaining && remaining <= 40) {
                    R.drawable.icon_equipment_power_40
                } else if (41 <= remaining && remaining <= 60) {
                    R.drawable.icon_equipment_power_60
                } else if (61 <= remaining && remaining <= 80) {
                    R.drawable.icon_equipment_power_80
                } else {
                    R.drawable.icon_equipment_power_100
                })
                if (deviceInfoEx.isOwner) {
                    holder.hostedImage?.visibility = View.VISIBLE
                } else {
                    holder.hostedImage?.visibility = View.GONE
                }
                if (deviceInfoEx.isDefaultPassword) {
                    holder.healthStatusImage.visibility = View.VISIBLE
                } else {
                    holder.healthStatusImage.visibility = View.GONE
                }
                // Returning here skips the line below, which would otherwise make the battery icon
                // set just above invisible.
                return
            } else if (deviceInfoEx.isDisabled && (deviceInfoEx.deviceType2 == 1 || deviceInfoEx.deviceType2 == 2)) {
                if (deviceInfoEx.isOwner || deviceInfoEx.isDefaultPassword) {
                    holder.statusLayout.visibility = View.VISIBLE
                    if (deviceInfoEx.isOwner) {
                        holder.hostedImage?.visibility = View.VISIBLE
                    } else {
                        holder.hostedImage?.visibility = View.GONE
                    }
                    if (deviceInfoEx.isDefaultPassword) {
                        holder.healthStatusImage.visibility = View.VISIBLE
                    } else {
                        holder.healthStatusImage.visibility = View.GONE
                    }
                } else {
                    holder.statusLayout.visibility = View.GONE
                }
            } else {
                holder.statusLayout.visibility = View.GONE
            }
            // Only solar cameras show a power level
            holder.solarPowerImage?.visibility = View.INVISIBLE
        } else {
            // On this path the battery icon's visibility is not changed.
            holder.statusLayout.visibility = View.GONE
        }
    }
}
