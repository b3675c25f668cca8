/*
 * Holds a title row's name text and left line view; both are var, so they may be reassigned.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.holder

import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R

class PadTitlePadViewHolder(view: View) : PadBaseViewHolder(view) {
    /**
     * 标题内容
     */
    var lineNameText: TextView = view.findViewById(R.id.line_name_tv)

    var lineLeftView: View = view.findViewById(R.id.line_left_view)
}
