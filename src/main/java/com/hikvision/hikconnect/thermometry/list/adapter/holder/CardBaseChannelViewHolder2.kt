/*
 * Caches one channel tile's container, background image, name, share label and offline overlay,
 * all found through the inherited itemView at construction.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardBaseChannelViewHolder2(view: View) : BaseViewHolder(view) {

    val channelItemLayout = itemView.findViewById<ViewGroup>(R.id.channel_item_layout)
    val channelBgImage = itemView.findViewById<ImageView>(R.id.channel_bg_iv)
    val channelNameText = itemView.findViewById<TextView>(R.id.channel_name_tv)
    val shareText = itemView.findViewById<TextView>(R.id.share_tv)

    /**
     * Unchecked here, so a layout lacking this id fails only when the field is used.
     */
    val offlineLayout = itemView.findViewById<ViewGroup>(R.id.offline_layout)


}
