/*
 * Keeps the recent row's container group, found once at construction and null if the inflated
 * layout lacks that id.
 */
package com.hikvision.hikconnect.cameralist.home.base.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class HomePhoneRecentHolder(view: View) : BaseViewHolder(view) {
    val recentLayout: ViewGroup? = view.findViewById(R.id.home_phone_recent_layout)
}
