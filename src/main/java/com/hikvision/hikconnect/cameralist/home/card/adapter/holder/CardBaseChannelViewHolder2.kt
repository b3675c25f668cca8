/*
 * Holds one channel tile inside a card: background, hosting and health icons, status row, solar
 * icon, name, share label and offline overlay, all found once at construction. CardIpcViewHolder
 * makes one instance per tile sub-view, so ids resolve within that tile only; the health icon and
 * status row are non-null and throw if absent.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class CardBaseChannelViewHolder2(view: View) : BaseViewHolder(view) {
    val channelItemLayout: ViewGroup? = view.findViewById(R.id.channel_item_layout)

    val channelBgImage: ImageView? = view.findViewById(R.id.channel_bg_iv)

    val hostedImage: ImageView? = view.findViewById(R.id.device_hosted_iv)

    val healthStatusImage: ImageView = view.findViewById(R.id.device_health_status_iv)

    val statusLayout: LinearLayout = view.findViewById(R.id.device_status_ll)

    val solarPowerImage: ImageView? = view.findViewById(R.id.solar_power_iv)

    val channelNameText: TextView? = view.findViewById(R.id.channel_name_tv)

    val shareText: TextView? = view.findViewById(R.id.share_tv)

    val offlineLayout: ViewGroup? = view.findViewById(R.id.offline_layout)

    @JvmField
    val itemView: View = view
}
