/*
 * Shows one checkbox row per day name from the list. Each row's label is translated through
 * WeekLanguageUtil, and its checked state comes from the shared set. The adapter never changes the
 * set itself. It passes the raw day string to the listener, which must update the set and refresh
 * the adapter.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.util.WeekLanguageUtil

/**
 * 描述：周选择界面adapter
 */
class WeekendSelectAdapter(
    private val context: Context, private val list: List<String>,
    private val listener: OnItemClickListener, private val linkedId: Set<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The inflater is created once and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            inflater.inflate(R.layout.item_weekend_select_list_axiom2_component, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            // The same raw string is used for the translated label, the set lookup and the click
            // callback.
            val weekNo = list[position]
            nameView.text = WeekLanguageUtil.translateWeekday(context, weekNo)
            // The checked state is set on every bind, so a recycled row does not keep the state of
            // the row it showed before.
            checkBox.isChecked = linkedId.contains(weekNo)

            // Clicking anywhere on the row is routed to the listener.
            itemView.setOnClickListener {
                listener.onItemClick(weekNo)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<View>(R.id.tv_channel_name) as TextView
        val checkBox: CheckBox = view.findViewById<View>(R.id.select_cb) as CheckBox
    }

    interface OnItemClickListener {
        fun onItemClick(weekday: String)
    }
}
