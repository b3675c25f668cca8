/*
 * Caches a two-channel card's disabled overlay and text and wraps its two channel sub-views in
 * nested tile holders at construction.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardTwoChannelViewHolder(view: View) : BaseViewHolder(view) {

    val disableLayout = view.findViewById<FrameLayout>(R.id.disable_layout)
    val disableText = view.findViewById<TextView>(R.id.disable_tv)
    /**
     * Each nested holder receives only its own sub-view; a missing sub-view id throws on the
     * non-null View parameter.
     */
    val channelHolder1: CardBaseChannelViewHolder2? = CardBaseChannelViewHolder2(view.findViewById(R.id.base_channel_item1))
    val channelHolder2: CardBaseChannelViewHolder2? = CardBaseChannelViewHolder2(view.findViewById(R.id.base_channel_item2))


}
