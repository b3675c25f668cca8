/*
 * Channel row holder for the line list that adds a selection checkbox and its surrounding layout;
 * it is open so other holders can extend it.
 */
package com.hikvision.hikconnect.cameralist.live.line.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineChannelViewHolder

/**
 * 线性列表通道列表ViewHolder
 */
internal open class LineCheckBoxChannelViewHolder(view: View) : BaseLineChannelViewHolder(view) {

    /**
     * Looked up once at construction; the layout must hold select_cb as a CheckBox or the cast
     * throws.
     */
    val checkBox: CheckBox = view.findViewById<View>(R.id.select_cb) as CheckBox

    val selectLayout: ViewGroup = view.findViewById<View>(R.id.select_layout) as ViewGroup
}
