/*
 * Device row holder for the line list that adds a selection checkbox, its select layout, a second
 * device layout and a disable_mask_layout view to the base holder's views.
 */
package com.hikvision.hikconnect.cameralist.live.line.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineDeviceViewHolder

/**
 * 线性列表设备列表ViewHolder
 */
internal class LineCheckBoxDeviceViewHolder(view: View) : BaseLineDeviceViewHolder(view) {

    val checkBox: CheckBox = view.findViewById<View>(R.id.select_cb) as CheckBox
    private val selectLayout: ViewGroup = view.findViewById<View>(R.id.select_layout) as ViewGroup

    val deviceLayout2: ViewGroup = view.findViewById<View>(R.id.line_adapter_checkbox_device_layout) as ViewGroup

    /**
     * Typed by the declared field rather than by a cast; all four lookups happen once, when the
     * holder is created.
     */
    val disableMaskLayout: ViewGroup = view.findViewById(R.id.disable_mask_layout)
}
