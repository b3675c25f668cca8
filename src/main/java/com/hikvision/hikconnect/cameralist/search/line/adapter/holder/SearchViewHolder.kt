/*
 * Holds the views of one search list row, looked up by id once in init so binding code reads them
 * directly. @JvmField exposes each one to Java callers as a plain field rather than through a
 * getter.
 */
package com.hikvision.hikconnect.cameralist.search.line.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class SearchViewHolder(itemView: View) : BaseViewHolder(itemView) {

    @JvmField
    val nameText: TextView

    @JvmField
    val shareHint: TextView

    @JvmField
    val deviceImage: ImageView

    @JvmField
    val baseLayout: ViewGroup

    @JvmField
    val disableMask: ViewGroup

    /**
     * The lookups happen once per holder, so recycled rows reuse the same references.
     */
    init {
        nameText = itemView.findViewById(R.id.name_tv)
        shareHint = itemView.findViewById(R.id.share_hint)
        deviceImage = itemView.findViewById(R.id.device_image_iv)
        baseLayout = itemView.findViewById(R.id.line_adapter_base_layout)
        disableMask = itemView.findViewById(R.id.disable_mask_layout1)
    }
}
