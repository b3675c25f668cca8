/*
 * Extends the shared device title views with the Axiom card's alarm host icon and label, hosting
 * and health icons, status row, container, and away-arm and disarm images, each found once at
 * construction.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R

class CardAxiomViewHolder(view: View) : CardDeviceTitleViewHolder(view) {

    val alarmHostImage: ImageView = view.findViewById(R.id.alarmhost_iv)

    val hostedImage: ImageView = view.findViewById(R.id.device_hosted_iv)

    val healthStatusImage: ImageView = view.findViewById(R.id.device_health_status_iv)

    val statusLayout: LinearLayout = view.findViewById(R.id.device_status_ll)

    val alarmHostText: TextView = view.findViewById(R.id.alarmhost_tv)

    val axiomLayout: FrameLayout = view.findViewById(R.id.card_axiom_layout)

    val awayArmImage: ImageView = view.findViewById(R.id.iv_away_arm)

    val disarmImage: ImageView = view.findViewById(R.id.iv_disarm)

    /**
     * This is the only nullable lookup here; every other field throws at construction if its id is
     * missing from the layout.
     */
    val disableMaskLayout: ViewGroup? = view.findViewById(R.id.disable_mask_layout)
}
