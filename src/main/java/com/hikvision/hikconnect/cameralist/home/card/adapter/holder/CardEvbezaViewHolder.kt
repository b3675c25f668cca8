/*
 * Holds an Evbeza device card's views: it inherits the title views and looks up the operate layout
 * and logo image by id once, at construction.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hikvision.hikconnect.cameralist.R

class CardEvbezaViewHolder constructor(itemView: View) : CardDeviceTitleViewHolder(itemView) {
    val operateLayout = itemView.findViewById<ViewGroup>(R.id.operate_layout)
    private val logoIv = itemView.findViewById<ImageView>(R.id.device_logo_iv)
}
