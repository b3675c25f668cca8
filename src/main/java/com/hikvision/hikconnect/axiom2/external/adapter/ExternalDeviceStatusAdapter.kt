/*
 * Binds each external device to one row with an icon, a name, status text and a status icon before
 * that text, and colors both texts from the status flag. The name's layout color is captured once
 * and reapplied when status is true, because recycled rows may still carry the gray set by an
 * earlier bind.
 */
package com.hikvision.hikconnect.axiom2.external.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.external.model.ExternalDeviceItemInfo

class ExternalDeviceStatusAdapter(list: MutableList<ExternalDeviceItemInfo>) : BaseQuickAdapter<ExternalDeviceItemInfo, BaseViewHolder>(R.layout.item_external_device_status_list_axiom2_component, list) {

    companion object {
        /**
         * Parsed once and shared by every row.
         */
        private val colorRed = Color.parseColor("#d71820")
        private val colorGray = Color.parseColor("#888888")
    }

    private var items:MutableList<ExternalDeviceItemInfo> = list
    private var nameDefaultColors: ColorStateList? = null
    override fun convert(holder: BaseViewHolder, info: ExternalDeviceItemInfo?) {

        info?.let {
            holder.setImageResource(R.id.iv_card, info.iconResId)
                    .setText(R.id.status_tv, info.statusDesc)

            val tvStatus = holder.getView<TextView>(R.id.status_tv)
            val tvName = holder.getView<TextView>(R.id.tv_card)
            // Captured before this method sets any color, so on the first bind it holds the color
            // from the layout.
            if (nameDefaultColors == null) nameDefaultColors = tvName.textColors

            // A nameResId of -1 means there is no string resource, and the free-text name is shown
            // instead.
            if (info.nameResId == -1) {
                holder.setText(R.id.tv_card, info.name)
            } else {
                holder.setText(R.id.tv_card, info.nameResId)
            }

            // Only the start drawable is set; a statusResId of 0, the constructor default, leaves
            // the row without an icon.
            tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(info.statusResId, 0, 0, 0)
            // When status is true only the status text turns red and the name keeps its layout
            // color. When false, both texts are grayed.
            if (info.status) {
                holder.setTextColor(R.id.status_tv, colorRed)
                nameDefaultColors?.let { tvName.setTextColor(it) }
            } else {
                holder.setTextColor(R.id.tv_card, colorGray)
                        .setTextColor(R.id.status_tv, colorGray)
            }
        }
    }
}
