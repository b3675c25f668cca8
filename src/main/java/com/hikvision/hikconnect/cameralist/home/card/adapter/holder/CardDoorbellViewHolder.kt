/*
 * Adds the doorbell card's operation area, logo, hosting and health icons, status row and disable
 * mask to the shared title views, all found once at construction.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.hikvision.hikconnect.cameralist.R

class CardDoorbellViewHolder(view: View) : CardDeviceTitleViewHolder(view) {
    val operateLayout: ViewGroup? = view.findViewById(R.id.operate_layout)

    val logoImage: ImageView? = view.findViewById(R.id.device_logo_iv)

    val hostedImage: ImageView? = view.findViewById(R.id.device_hosted_iv)

    /**
     * The health icon and status row are non-null and throw at construction if absent; the other
     * fields here may be null.
     */
    val healthStatusImage: ImageView = view.findViewById(R.id.device_health_status_iv)

    val statusLayout: LinearLayout = view.findViewById(R.id.device_status_ll)

    val disableMaskLayout: ViewGroup? = view.findViewById(R.id.disable_mask_layout)
}
