/*
 * Open base for device cards: it finds the device name, title status, setting, red dot and share
 * views once at construction, and subclasses add their own views on top.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

open class CardDeviceTitleViewHolder(view: View) : BaseViewHolder(view) {
    /**
     * All five fields are non-null, so every subclass layout must contain these ids or
     * construction throws.
     */
    val deviceNameText: TextView = view.findViewById(R.id.device_name_tv)

    val titleStatusText: TextView = view.findViewById(R.id.title_status_tv)

    val settingImage: ImageView = view.findViewById(R.id.device_setting_iv)

    val redDotImage: ImageView = view.findViewById(R.id.red_dot_iv)

    val shareImage: ImageView = view.findViewById(R.id.device_share_iv)
}
