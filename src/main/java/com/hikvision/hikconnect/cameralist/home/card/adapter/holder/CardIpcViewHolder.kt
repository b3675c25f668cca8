/*
 * IPC card holder that keeps the operate area and disable mask on top of the title views and wraps
 * two channel sub-views in their own CardBaseChannelViewHolder2 instances.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.hikvision.hikconnect.cameralist.R

class CardIpcViewHolder(view: View) : CardDeviceTitleViewHolder(view) {
    val operateLayout: ViewGroup = view.findViewById(R.id.card_operate_layout)

    val disableMaskLayout: LinearLayout? = view.findViewById(R.id.disable_mask_layout)

    /**
     * Each tile resolves ids inside its own sub-view, so both tiles can share the same ids.
     */
    val baseChannelViewHolder1: CardBaseChannelViewHolder2? = CardBaseChannelViewHolder2(view.findViewById(R.id.base_channel_item1))

    val channelItem2: CardBaseChannelViewHolder2? = CardBaseChannelViewHolder2(view.findViewById(R.id.base_channel_item2))
}
