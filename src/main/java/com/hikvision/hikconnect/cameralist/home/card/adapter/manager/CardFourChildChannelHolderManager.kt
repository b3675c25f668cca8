/*
 * Lays out up to four channels of one device in a single card row. createViewHolder wraps the four
 * fixed sub-views base_channel_item0 to base_channel_item3, in that order, and hands them to
 * CardMultiChannelViewHolder. bindViewHolder then fills slot i from camera i and delegates each
 * slot's content to CardChildChannelHolderManager.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardBaseChannelViewHolder2
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardMultiChannelViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardFourChannelInfo

class CardFourChildChannelHolderManager(private val clickListener: ICameraListItemClickListener, private val context: Context) : BaseViewHolderManager() {
    override fun getLayoutId(): Int {
        return R.layout.card_adapter_four_channel_item
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = inflateItemView(parent)

        // The order matters because list index i must match the sub-view that later receives
        // camera i.
        val viewHolders = ArrayList<CardBaseChannelViewHolder2>()
        var view: View = itemView.findViewById(R.id.base_channel_item0)
        viewHolders.add(CardBaseChannelViewHolder2(view))
        view = itemView.findViewById<View>(R.id.base_channel_item1)
        viewHolders.add(CardBaseChannelViewHolder2(view))
        view = itemView.findViewById(R.id.base_channel_item2)
        viewHolders.add(CardBaseChannelViewHolder2(view))
        view = itemView.findViewById(R.id.base_channel_item3)
        viewHolders.add(CardBaseChannelViewHolder2(view))
        return CardMultiChannelViewHolder(itemView, viewHolders)
    }

    override fun bindViewHolder(item: Any?, viewHolder: BaseViewHolder) {
        val cardFourChannelInfo = item as CardFourChannelInfo
        val cardFourChannelViewHolder = viewHolder as CardMultiChannelViewHolder
        if (cardFourChannelInfo.cameraInfos.size > 4) {
        } else if (cardFourChannelInfo.cameraInfos.isEmpty()) {
        }

        // Slots that have a camera are shown and bound, and the rest are made INVISIBLE so the
        // card keeps its four-slot spacing. For example, 2 cameras bind slots 0 and 1 and hide
        // slots 2 and 3. Cameras past index 3 are never shown.
        for (i in 0..3) {
            if (i <= cardFourChannelInfo.cameraInfos.size - 1) {
                cardFourChannelViewHolder.channelHolders[i]?.itemView?.visibility = View.VISIBLE
                // A new CardChildChannelHolderManager binds each slot, pairing the card's device
                // with that slot's camera. The !! requires a non-null holder at every bound slot.
                CardChildChannelHolderManager(clickListener, context).bindChannelInfo(
                    ChannelDeviceInfo(cardFourChannelInfo.deviceInfo, cardFourChannelInfo.cameraInfos[i]),
                    cardFourChannelViewHolder.channelHolders[i]!!)
            } else {
                cardFourChannelViewHolder.channelHolders[i]?.itemView?.visibility = View.INVISIBLE
            }
        }
    }
}
