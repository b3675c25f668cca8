/*
 * Binds a card row that holds up to four camera channels of one device. onCreateViewHolder wraps
 * the layout's four channel sub-views in CardBaseChannelViewHolder2 objects inside a
 * CardMultiChannelViewHolder, and onBindViewHolder fills each slot through
 * CardChildChannelHolderManager.bindChannel. It then shows a disabled overlay when the device
 * lacks PTZ support and routes overlay taps to onDisableDevice.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardBaseChannelViewHolder2
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardMultiChannelViewHolder
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardFourChannelInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.BaseViewHolderManager
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardFourChildChannelHolderManager(
    private val listener: IThermometryItemClickListener,
    private val context: Context
) : BaseViewHolderManager<Any, BaseViewHolder>() {

    override fun getLayoutId(): Int {
        return R.layout.thermometry_adapter_four_channel_item
    }

    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        val itemView = inflateItemView(parent)
        val channelHolders = mutableListOf<CardBaseChannelViewHolder2>()
        // Order matters: list index i must match base_channel_item i, because onBindViewHolder
        // binds camera i into channelHolders[i].
        channelHolders.add(CardBaseChannelViewHolder2(itemView.findViewById(R.id.base_channel_item0)))
        channelHolders.add(CardBaseChannelViewHolder2(itemView.findViewById(R.id.base_channel_item1)))
        channelHolders.add(CardBaseChannelViewHolder2(itemView.findViewById(R.id.base_channel_item2)))
        channelHolders.add(CardBaseChannelViewHolder2(itemView.findViewById(R.id.base_channel_item3)))

        // 四通道设备holder
        return CardMultiChannelViewHolder(itemView, channelHolders)
    }

    override fun onBindViewHolder(item: Any?, viewHolder: BaseViewHolder) {
        val deviceInfo = item as CardFourChannelInfo
        val channelHolder = viewHolder as CardMultiChannelViewHolder
        if (deviceInfo.cameraInfos.size <= 4 && deviceInfo.cameraInfos.isNotEmpty()) {}
        // Slots beyond the camera count are made INVISIBLE rather than GONE, so they keep their
        // space in the layout. With three cameras, slots 0 to 2 are bound and slot 3 is hidden;
        // with more than four cameras, only the first four appear.
        for (i in 0..3) {
            if (i <= deviceInfo.cameraInfos.size - 1) {
                channelHolder.channelHolders[i]?.itemView?.visibility = View.VISIBLE
                // A fresh manager is built for each slot only to reuse bindChannel with the same
                // listener and context.
                CardChildChannelHolderManager(listener, context).bindChannel(
                    ChannelDeviceInfo(deviceInfo.deviceInfo, deviceInfo.cameraInfos[i]!!),
                    channelHolder.channelHolders[i]!!
                )
            } else {
                channelHolder.channelHolders[i]?.itemView?.visibility = View.INVISIBLE
            }
        }

        if (!deviceInfo.deviceInfo.isPtzSupported) {
            channelHolder.disableLayout.visibility = View.VISIBLE
            // Only rows with firstIndex true show the overlay text; other rows show the overlay
            // without it.
            if (deviceInfo.firstIndex) {
                channelHolder.disableText.visibility = View.VISIBLE
            } else {
                channelHolder.disableText.visibility = View.GONE
            }
        } else {
            channelHolder.disableLayout.visibility = View.GONE
        }
        // The handler is set even when the overlay is hidden, but a GONE view receives no taps.
        channelHolder.disableLayout.setOnClickListener {
            listener.onDisableDevice(deviceInfo.deviceInfo)
        }
        channelHolder.disableText.text = "- " + context.getString(R.string.tmt_service_disable) + " -"

    }
}
