/*
 * Shows one row per offered subsystem id, with its checkbox ticked when the id is in linkedIds,
 * and passes row taps to the listener.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R

/**
 * linkedIds is kept as a reference and read on every bind, so changes the caller makes to that set
 * appear after it notifies the adapter.
 */
class SelectSubsystemAdapter(
    private val context: Context, private val items: List<Int>,
    private val listener: OnItemClickListener, private val linkedIds: Set<Int>
) : RecyclerView.Adapter<SelectSubsystemAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = inflater.inflate(R.layout.item_select_subsystem_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentId = items[position]
        // The id is formatted into the subsystem name string resource.
        holder.nameText.text = context.getString(R.string.subsystem_name_format, currentId)
        holder.selectBox.isChecked = linkedIds.contains(currentId)
        holder.itemView.setOnClickListener {
            // Passes the id held in items for this row, not the row position.
            listener.onItemClick(currentId)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameText: TextView = rootView.findViewById(R.id.tv_channel_name)
        val selectBox: CheckBox = rootView.findViewById(R.id.select_cb)

    }
    interface OnItemClickListener {
        /**
         * The adapter calls this with an id from items, the value shown in the row.
         */
        fun onItemClick(position: Int)
    }
}
