/*
 * Caches the views of a VIS device card, looked up by id at construction. These are the logo, the
 * hosted and health icons in a status row, two lock icons, a dotted divider, a nested channel
 * RecyclerView, the VIS container and a disable mask. Title views come from
 * CardDeviceTitleViewHolder.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.cameralist.R

class CardVisViewHolder constructor(itemView: View) : CardDeviceTitleViewHolder(itemView) {
    val deviceLogoIv = itemView.findViewById<ImageView>(R.id.device_logo_iv)
    val deviceHostedIv = itemView.findViewById<ImageView>(R.id.device_hosted_iv)
    /**
     * These two fields are declared non-null, so a layout missing either id makes construction
     * throw. The remaining fields keep nullable platform types.
     */
    val healthStatusIv: ImageView = itemView.findViewById(R.id.device_health_status_iv)
    val statusLayout: LinearLayout = itemView.findViewById(R.id.device_status_ll)
    val dotLineView = itemView.findViewById<View>(R.id.dot_line_view)
    val visLock1Iv = itemView.findViewById<ImageView>(R.id.vis_lock1_iv)
    val visLock2Iv = itemView.findViewById<ImageView>(R.id.vis_lock2_iv)
    val visChannelListRv =
        itemView.findViewById<RecyclerView>(R.id.vis_channel_list_rv)
    val visLayout = itemView.findViewById<ViewGroup>(R.id.vis_layout)
    val disableMaskLayout =
        itemView.findViewById<ViewGroup>(R.id.disable_mask_layout)
}
