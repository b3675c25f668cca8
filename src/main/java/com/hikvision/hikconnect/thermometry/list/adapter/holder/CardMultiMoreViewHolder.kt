/*
 * Caches a multi-item card's bottom row: its text, arrow icon and enclosing layout, all found once
 * at construction; none is null-checked here.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardMultiMoreViewHolder(view: View) : BaseViewHolder(view) {

    val bottomText = view.findViewById<TextView>(R.id.multi_bottom_tv)
    val arrowIcon = view.findViewById<ImageView>(R.id.multi_arrow_iv)
    val bottomLayout = view.findViewById<ViewGroup>(R.id.multi_bottom_layout)


}
