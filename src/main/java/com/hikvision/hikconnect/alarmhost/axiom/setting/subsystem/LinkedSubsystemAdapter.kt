/*
 * Binds each subsystem number to a row with a formatted name and a checkbox, with the same
 * structure as LinkedAreaAdapter. The checkbox is set from the caller-owned set on every bind. A
 * tap passes the subsystem value, not the row position, to the listener, which is expected to edit
 * that set and refresh the list.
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

class LinkedSubsystemAdapter(private val context: Context,
                             private val items: List<Int>,
                             private val listener: OnItemClickListener,
                             private val linkedIds: Set<Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    interface OnItemClickListener {
        fun onItemClick(subsystem: Int)
    }

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameView: TextView = rootView.findViewById(R.id.tv_channel_name)
        val selectBox: CheckBox = rootView.findViewById(R.id.select_cb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_linked_subsystem_list,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val item = items[position]
        // Unlike the area list, the number is formatted as given with no one-based shift, so
        // subsystem 1 is shown with 1.
        holder.nameView.text = context.getString(R.string.subsystem_name_format,item)
        // Recycled rows get their checkbox overwritten here, so no stale state carries over.
        holder.selectBox.isChecked = linkedIds.contains(item)
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
