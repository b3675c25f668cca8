/*
 * Shows each day-name string as a row with a localized label and a check box that reflects
 * membership in linkedIds. The adapter keeps no selection of its own. A row tap goes to the
 * listener, which in WeekendSelectActivity changes the shared set and calls notifyDataSetChanged.
 */
package com.hikvision.hikconnect.acusence.subsystem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.util.WeekLanguageUtil

class WeekendSelectAdapter (private val context: Context, private val items:  List<String>,
                                        val listener: OnItemClickListener, private val linkedIds : Set<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = items[position]
        viewHolder.nameText.text = WeekLanguageUtil.getLocalizedWeekName(context,item)
        // linkedIds is read live on every bind, so the set the listener mutates is what drives the
        // check state.
        viewHolder.checkBox.isChecked =linkedIds.contains(item)
        // The click listener is replaced on each bind, so a recycled view reports the item for its
        // current position.
        viewHolder.itemView.setOnClickListener {
            listener.onItemClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = inflater.inflate(
            R.layout.item_weekend_select_list_acusence_component,
            parent,
            false
        )
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnItemClickListener {
        fun onItemClick(item: String)
    }

    /**
     * Looks up the label and the check box once per inflated row, so binding does no view
     * searches.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        private val rootView: View = view
        val nameText: TextView = rootView.findViewById(R.id.tv_channel_name)
        val checkBox: CheckBox = rootView.findViewById(R.id.select_cb)
    }
}
