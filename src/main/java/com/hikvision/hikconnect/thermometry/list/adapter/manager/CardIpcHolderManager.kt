/*
 * Renders one single-camera card in the thermometry device list. Each bind fills the shared title
 * through bindTitle, then fills up to two channel slots from the device's filtered camera list,
 * wires the card click, and toggles the service-disabled banner. Channel slots are handed to
 * CardChildChannelHolderManager. Every branch sets the second slot's visibility and the device
 * name colour itself, so values left by an earlier bind of the same holder are overwritten.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardDeviceTitleViewHolder
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardIpcViewHolder
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardIPCInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.thermometry.list.util.ThermometryListUtils
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

/**
 * Description: 设备列表适配器——IPC设备
 */
@Suppress("DEPRECATION")
class CardIpcHolderManager(listener: IThermometryItemClickListener, context: Context) : CardBaseTitleViewHolderManager<Any, CardDeviceTitleViewHolder>(listener, context) {
    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        val view = inflateItemView((parent))
        return CardIpcViewHolder(view)
    }

    override fun onBindViewHolder(data: Any?, holder: BaseViewHolder) {
        // Both casts throw if a null or differently typed item or holder reaches this method, so
        // this manager must only receive CardIPCInfo rows with their CardIpcViewHolder.
        data as CardIPCInfo
        holder as CardIpcViewHolder
        bindTitle(data.deviceInfo, data.siteName, holder)

        // 设置IPC设备通道布局
        val channelList = ThermometryListUtils.filterAvailableCameras(data.deviceInfo.cameraList, data.deviceInfo)
        when {
            channelList.isEmpty() -> {
                // 没有通道，显示默认背景
                holder.channelHolder1!!.offlineLayout.visibility = View.VISIBLE
                holder.channelHolder1!!.channelBgImage.visibility = View.VISIBLE
                holder.channelHolder1!!.channelNameText.setTextColor(context.resources.getColor(R.color.c4))
                holder.channelHolder1!!.channelBgImage.scaleType = ImageView.ScaleType.FIT_XY
                val builder = HCImageCache.with(context).load("")
                builder.placeholderResId = R.drawable.home_card_default
                builder.into(holder.channelHolder1!!.channelBgImage)
                holder.channelHolder1!!.shareText.visibility = View.GONE
                // With no channels there is no camera to open, so tapping the card falls back to
                // the device item action.
                holder.operateLayout.setOnClickListener {
                    listener.onDeviceItemClick(data.deviceInfo)
                }
                // INVISIBLE rather than GONE keeps the second slot's space in the layout while
                // hiding its content.
                holder.channelHolder2?.itemView?.visibility = View.INVISIBLE
                holder.deviceNameText.setTextColor(context.resources.getColor(R.color.c5))
            }
            channelList.isNotEmpty() -> {
                // A new child manager is created on each bind to fill slot one with the first
                // available camera; with three cameras, only indexes 0 and 1 appear on the card.
                CardChildChannelHolderManager(listener, context).bindChannel(ChannelDeviceInfo(data.deviceInfo, channelList[0]), holder.channelHolder1!!)
                // The whole operate area opens the first channel, even when a second channel is
                // shown beside it.
                holder.operateLayout.setOnClickListener {
                    listener.onChannelItemClick(data.deviceInfo, channelList[0])
                }
                if (channelList.size > 1) {
                    holder.channelHolder2?.itemView?.visibility = View.VISIBLE
                    CardChildChannelHolderManager(listener, context).bindChannel(ChannelDeviceInfo(data.deviceInfo, channelList[1]), holder.channelHolder2!!)
                } else {
                    holder.channelHolder2?.itemView?.visibility = View.INVISIBLE
                }
                holder.deviceNameText.setTextColor(context.resources.getColor(R.color.c4))

            }
            else -> {
                holder.channelHolder2?.itemView?.visibility = View.INVISIBLE
                holder.deviceNameText.setTextColor(context.resources.getColor(R.color.c5))
            }
        }

        // 显示停服提示
        holder.disableLayout.visibility = if (!data.deviceInfo.isPtzSupported) View.VISIBLE else View.GONE
        // Rebuilt on every bind as the tmt_service_disable string wrapped in dashes, giving "-
        // text -".
        holder.disableText.text = "- " + context.getString(R.string.tmt_service_disable) + " -"
    }

    override fun getLayoutId(): Int {
        // Tablets get a separate item layout chosen by Constant.isPad.
        return if (Constant.isPad) R.layout.thermometry_adapter_ipc_item_pad else R.layout.thermometry_adapter_ipc_item
    }
}
