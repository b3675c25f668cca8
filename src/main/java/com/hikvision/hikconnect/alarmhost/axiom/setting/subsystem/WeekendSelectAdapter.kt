/*
 * Binds each week-day key to a row that shows its localized name and a checkbox, which is checked
 * when the key is in linkedIds. The adapter only reads linkedIds. Clicks go to the listener, which
 * owns the set and must call notifyDataSetChanged before the checkboxes change.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.WeekLanguageUtil

class WeekendSelectAdapter(
    private val context: Context,
    private val items: List<String>,
    private val listener: OnItemClickListener,
    private val linkedIds: Set<String>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_weekend_select_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val vh = holder as ViewHolder
        vh.nameText.text =
            WeekLanguageUtil.getLocalizedWeekday(context, item)
        // The checkbox is set from set membership on every bind and holds no state of its own, so
        // a recycled row shows the right value.
        vh.checkBox.isChecked = linkedIds.contains(item)
        // The listener is on the whole row and receives the raw day key, not the localized text.
        vh.itemView.setOnClickListener {
            listener.onItemClick(item)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: String)
    }

    class ViewHolder constructor(private val view: View) :
        RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.tv_channel_name)
        val checkBox: CheckBox = view.findViewById(R.id.select_cb)
    }

}
