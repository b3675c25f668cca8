/*
 * Holds a multi-channel card's disabled overlay and text plus caller-supplied channel tile
 * holders.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

/**
 * The list reference is kept, not copied, so the caller's later changes show here.
 */
class CardMultiChannelViewHolder(view: View, val channelHolders: MutableList<CardBaseChannelViewHolder2>) : BaseViewHolder(view) {


    val disableLayout = view.findViewById<FrameLayout>(R.id.disable_layout)
    val disableText = view.findViewById<TextView>(R.id.disable_tv)

}
