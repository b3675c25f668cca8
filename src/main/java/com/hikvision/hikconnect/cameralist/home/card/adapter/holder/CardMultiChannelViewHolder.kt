/*
 * Row holder that carries a caller-built list of channel holders alongside its root view.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class CardMultiChannelViewHolder constructor(itemView: View, val channelHolders: MutableList<CardBaseChannelViewHolder2>) : BaseViewHolder(itemView) {
}
