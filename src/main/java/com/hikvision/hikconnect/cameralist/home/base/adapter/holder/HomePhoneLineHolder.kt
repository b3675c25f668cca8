/*
 * Holds the line row's name text view, found once at construction and null if the layout lacks
 * that id.
 */
package com.hikvision.hikconnect.cameralist.home.base.adapter.holder

import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class HomePhoneLineHolder(view: View) : BaseViewHolder(view) {
    val lineName: TextView? = view.findViewById(R.id.line_name_tv)
}
