/*
 * Extends the title holder for IPC cards with a disabled overlay, an operation area and two nested
 * channel-tile holders built over sub-views.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.hikvision.hikconnect.thermometry.R

class CardIpcViewHolder(view: View) : CardDeviceTitleViewHolder(view) {


    val disableLayout = view.findViewById<FrameLayout>(R.id.disable_layout)
    val disableText = view.findViewById<TextView>(R.id.disable_tv)

    val operateLayout: ViewGroup = view.findViewById(R.id.card_operate_layout)
    /**
     * Always assigned despite the nullable type; a missing sub-view id throws on the non-null View
     * parameter.
     */
    val channelHolder1: CardBaseChannelViewHolder2? = CardBaseChannelViewHolder2(view.findViewById(R.id.base_channel_item1))
    val channelHolder2: CardBaseChannelViewHolder2? = CardBaseChannelViewHolder2(view.findViewById(R.id.base_channel_item2))


}
