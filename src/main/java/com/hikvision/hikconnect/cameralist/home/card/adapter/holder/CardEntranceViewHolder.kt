/*
 * Extends the shared title views with the entrance card's device image, hosting and health icons,
 * status row, door status text, door operate image, operate area and loading layout, all found
 * once at construction.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R

class CardEntranceViewHolder(view: View) : CardDeviceTitleViewHolder(view) {

    val deviceImage: ImageView = view.findViewById(R.id.entrance_device_iv)

    val hostedImage: ImageView = view.findViewById(R.id.device_hosted_iv)

    val healthStatusImage: ImageView = view.findViewById(R.id.device_health_status_iv)

    val statusLayout: LinearLayout = view.findViewById(R.id.device_status_ll)

    val doorStatusText: TextView = view.findViewById(R.id.entrace_door_status_tv)

    val doorOperateImage: ImageView = view.findViewById(R.id.door_operate_iv)

    val operateLayout: ViewGroup = view.findViewById(R.id.card_entrance_operate_layout)

    val loadingLayout: ViewGroup = view.findViewById(R.id.entrance_loading_layout)

    private val failLayout: ViewGroup = view.findViewById(R.id.entrance_fail_layout)

    /**
     * Only the disable mask may be missing; every other lookup here throws at construction if its
     * id is absent.
     */
    val disableMaskLayout: ViewGroup? = view.findViewById(R.id.disable_mask_layout)
}
