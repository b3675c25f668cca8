/*
 * Adds the alarm host card's logo, hosting icon, health icon, status row and disable mask to the
 * shared title views of CardDeviceTitleViewHolder, all found once at construction.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.hikvision.hikconnect.cameralist.R

class CardAlarmHostViewHolder(view: View) : CardDeviceTitleViewHolder(view) {
    private val layout: ViewGroup = view.findViewById(R.id.card_alarmhost_layout)

    /**
     * Non-null fields make construction throw if their id is absent from the layout; only the
     * disable mask may be missing.
     */
    val logoImage: ImageView = view.findViewById(R.id.device_logo_iv)

    val hostedImage: ImageView = view.findViewById(R.id.device_hosted_iv)

    val healthStatusImage: ImageView = view.findViewById(R.id.device_health_status_iv)

    val statusLayout: LinearLayout = view.findViewById(R.id.device_status_ll)

    val disableMaskLayout: ViewGroup? = view.findViewById(R.id.disable_mask_layout)
}
