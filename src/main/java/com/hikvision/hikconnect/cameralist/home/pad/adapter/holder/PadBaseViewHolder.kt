/*
 * Shared root for every pad list holder; each subclass layout must contain parent_layout, or
 * building the holder throws.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

open class PadBaseViewHolder(view: View) : BaseViewHolder(view) {
    /**
     * 父布局
     */
    val parentLayout: ViewGroup = view.findViewById(R.id.parent_layout)
}
