/*
 * Open base for device cards, caching the device name, site name and settings icon; subclasses
 * inherit these lookups, which run before their own field initializers.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

open class CardDeviceTitleViewHolder(view: View) : BaseViewHolder(view) {

    val deviceNameText: TextView = view.findViewById(R.id.deviceNameTv)
    val siteNameText: TextView = view.findViewById(R.id.siteNameTv)
    val settingIcon: ImageView = view.findViewById(R.id.settingIv)

}
