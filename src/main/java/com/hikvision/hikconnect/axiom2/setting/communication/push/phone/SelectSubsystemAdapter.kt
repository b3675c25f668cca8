/*
 * Shows each selectable subsystem ID as a row with a checkbox, checked when the ID is in
 * linkedIds. The adapter never changes the selection itself. A row tap goes to the listener, which
 * updates the set and calls notifyDataSetChanged so the rows rebind.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R

/**
 * linkedIds is read on every bind, so the owner must pass the set it changes; the activity passes
 * its own MutableSet.
 */
class SelectSubsystemAdapter(
    private val context: Context,
    private val items: List<Int>,
    val listener: OnItemClickListener,
    private val linkedIds: Set<Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.item_select_subsystem_list_axiom2_component,parent,false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ViewHolder
        val item = items[position]
        // The ID is formatted through the subsystem_name_format string resource rather than shown
        // raw.
        vh.nameView.text = context.getString(R.string.subsystem_name_format,item)
        vh.selectBox.isChecked = linkedIds.contains(item)
        // A new listener is set on each bind and captures this row's ID, so recycled views report
        // the right subsystem.
        vh.itemView.setOnClickListener {
            listener.onItemClick(item)
        }
    }

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameView : TextView = rootView.findViewById(R.id.tv_channel_name)
        val selectBox : CheckBox = rootView.findViewById(R.id.select_cb)
    }

    interface OnItemClickListener {
        fun onItemClick(subsystemId: Int)
    }
}
