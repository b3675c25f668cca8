/*
 * Caches the report row's time text view, looked up once per holder.
 */
package com.hikvision.hikconnect.flow.control.group.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.flow.control.R

class FlowGroupReportViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val alarmTimeView: TextView = view.findViewById(R.id.alarm_time)
}
