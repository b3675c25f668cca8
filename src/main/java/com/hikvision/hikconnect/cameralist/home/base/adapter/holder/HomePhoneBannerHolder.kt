/*
 * Caches the banner row's image, info text, action button and close button, all found once at
 * construction; each field is nullable, so a layout missing any of these ids still builds and
 * binding code must null-check.
 */
package com.hikvision.hikconnect.cameralist.home.base.adapter.holder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class HomePhoneBannerHolder(view: View): BaseViewHolder(view) {
    val bannerImage: ImageView? = view.findViewById(R.id.customer_drainage_banner)

    val gotoBannerButton: Button? = view.findViewById(R.id.goto_banner_info)

    val bannerInfo: TextView? = view.findViewById(R.id.customer_drainage_banner_info)

    val closeButton: ImageView? = view.findViewById(R.id.close_button)

    private val bannerLayout: View? = view.findViewById(R.id.customer_drainage_banner_layout)
}
