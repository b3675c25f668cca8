/*
 * Binds each subsystem configuration item to a row showing its name and enabled status, and
 * reports row taps to a listener. It reads the list it was given directly, so the owner can change
 * that list's contents and call notifyDataSetChanged to refresh.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem

class SubsystemListAdapter(private val context: Context,
                           private val items: List<SubsysConfigItem>,
                           private val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val subItem = items[position].SubSys
        // A missing name falls back to the subsystem_name_format string filled with the id, which
        // is also null when SubSys itself is null.
        val name = subItem?.name ?: context.getString(R.string.subsystem_name_format, subItem?.id)
        holder.nameText.text = name
        // Only enabled == true shows as enabled; false or a null value shows as disabled.
        holder.statusText.setText(if (subItem?.enabled == true) R.string.enabled else R.string.disabled)
        // The click listener is set again on every bind, so a recycled row reports the item now
        // bound to it.
        holder.itemView.setOnClickListener {
            // A row whose subSys is null does nothing when clicked.
            subItem?.let { listener.onItemClick(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_subsystem_list_axiom2_component, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameText: TextView = rootView.findViewById(R.id.tv_channel_name)
        val statusText: TextView = rootView.findViewById(R.id.tv_status)
    }

    interface OnItemClickListener {
        fun onItemClick(subItem: SubsysConfigItem.SubsysConfigInfo)
    }
}
