/*
 * Holds the views of a device row in the selection list: the select hint, the offline mask, and
 * the clickable device layout, which init assigns to the base holder's deviceLayout.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineDeviceViewHolder

class LineSelectDeviceViewHolder(view: View) : BaseLineDeviceViewHolder(view) {

    val selectHintView: TextView = view.findViewById<TextView>(R.id.select_hint_tv)

    init {
        deviceLayout = view.findViewById<ViewGroup>(R.id.line_adapter_select_device_layout)
    }

    val disableMaskLayout: ViewGroup = view.findViewById<ViewGroup>(R.id.disable_mask_layout)
}
