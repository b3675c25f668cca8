/*
 * Binds a single camera channel card: onBindViewHolder unpacks a ChannelDeviceInfo and hands it to
 * bindChannel. bindChannel is public so other managers, such as the four-channel one, can bind
 * channel sub-holders with the same rules. The card shows a cached camera image when the device is
 * upgradable and the camera is online, and an offline layout otherwise. It also shows a share
 * label when alarms are enabled on an upgradable device.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardBaseChannelViewHolder2
import com.hikvision.hikconnect.thermometry.list.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.BaseViewHolderManager
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardChildChannelHolderManager(
    private val listener: IThermometryItemClickListener,
    private val context: Context
) : BaseViewHolderManager<Any, BaseViewHolder>() {


    override fun getLayoutId(): Int {
        return R.layout.thermometry_adapter_base_channel_item2
    }

    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardBaseChannelViewHolder2(inflateItemView(parent))
    }

    override fun onBindViewHolder(item: Any?, viewHolder: BaseViewHolder) {
        val channelDeviceInfo = item as ChannelDeviceInfo
        bindChannel(channelDeviceInfo, viewHolder as CardBaseChannelViewHolder2)
    }

    fun bindChannel(channelDeviceInfo: ChannelDeviceInfo, holder: CardBaseChannelViewHolder2) {
        holder.apply {
            // The click reports the device and camera captured for this bind, so rebinding a
            // recycled holder replaces the handler with one for the new channel.
            channelItemLayout.setOnClickListener {
                listener.onChannelItemClick(channelDeviceInfo.deviceInfo, channelDeviceInfo.cameraInfo)
            }

            // Each branch sets the visibility of both the image and the offline layout, because
            // holders are reused and must not keep the other state left by a previous channel.
            if (channelDeviceInfo.deviceInfo.isUpgradable && (channelDeviceInfo.cameraInfo.isOnline)) {
                // 未过期 ，在线
                offlineLayout.visibility = View.GONE
                channelBgImage.visibility = View.VISIBLE
                channelNameText.setTextColor(context.resources.getColor(R.color.c4))
                channelBgImage.scaleType = ImageView.ScaleType.FIT_XY
                HCImageCache.with(context).load(channelDeviceInfo.cameraInfo)
                    .apply { placeholderResId = R.drawable.home_card_default }
                    .into(channelBgImage)
            } else {
                //离线
                channelBgImage.visibility = View.GONE
                channelNameText.setTextColor(context.resources.getColor(R.color.c5));
                offlineLayout.visibility = View.VISIBLE
            }
            // shareText is shown only when alarms are enabled and the device is upgradable; if
            // either flag is false it is hidden.
            if (channelDeviceInfo.deviceInfo.isAlarmEnabled && channelDeviceInfo.deviceInfo.isUpgradable) {
                shareText.visibility = View.VISIBLE
            } else {
                shareText.visibility = View.GONE
            }

            channelNameText.text = channelDeviceInfo.cameraInfo.cameraName
        }
    }
}
