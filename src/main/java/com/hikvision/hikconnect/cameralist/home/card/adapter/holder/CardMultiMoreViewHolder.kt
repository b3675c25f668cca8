/*
 * Caches the three views of a multi-card footer row, looked up by id at construction: the bottom
 * text, the arrow image and the bottom container that holds them.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class CardMultiMoreViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
    val multiBottomTv = itemView.findViewById<TextView>(R.id.multi_bottom_tv)
    val multiArrowIv = itemView.findViewById<ImageView>(R.id.multi_arrow_iv)
    val bottomLayout = itemView.findViewById<ViewGroup>(R.id.multi_bottom_layout)
}
