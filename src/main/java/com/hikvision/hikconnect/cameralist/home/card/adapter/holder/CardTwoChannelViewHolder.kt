/*
 * Splits a two-channel row into two CardBaseChannelViewHolder2 instances. The init block builds
 * them from the base_channel_item1 and base_channel_item2 child views, so each half can be bound
 * like a single channel.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class CardTwoChannelViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
    val channelItem1: CardBaseChannelViewHolder2?
    val channelItem2: CardBaseChannelViewHolder2?

    init {
        channelItem1 = CardBaseChannelViewHolder2(itemView.findViewById(R.id.base_channel_item1))
        channelItem2 = CardBaseChannelViewHolder2(itemView.findViewById(R.id.base_channel_item2))
    }
}
