/*
 * Holds the views of a channel row in the selection list, adding the select hint text to what the
 * base channel holder provides.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.adapter.holder

import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineChannelViewHolder

class LineSelectChannelViewHolder(view: View) : BaseLineChannelViewHolder(view) {

    val selectHintView: TextView =
        view.findViewById<TextView>(R.id.select_hint_tv)

}
