/*
 * Binds each subsystem configuration item to a row that shows its id in a formatted name and an
 * enabled or disabled label. A tap on a row passes the item's SubsysConfigInfo to the
 * OnItemClickListener, which the enable fragment implements.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem

class SubsystemListAdapter(
    private val context: Context,
    private val items: List<SubsysConfigItem>,
    internal val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.tv_channel_name)
        val statusText: TextView = view.findViewById(R.id.tv_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val contactView = inflater.inflate(R.layout.item_subsystem_list, parent, false)
        val vh= ViewHolder(contactView)
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = items[position]
        val info = item.SubSys
        // A missing SubSys passes null as the id argument. Below, it also counts as disabled,
        // because only enabled == true selects the enabled label.
        viewHolder.nameText.text  = context.getString(R.string.subsystem_name_format, info?.id)
        viewHolder.statusText.setText(if (info?.enabled == true) R.string.enabled else R.string.disabled)
        // Each bind sets a new listener, which replaces the one left on a recycled row.
        viewHolder.itemView.setOnClickListener{
            // Does nothing on click if the item had no subSys.
            info?.let { listener.onItemClick(it) }
        }
    }

    override fun getItemCount(): Int = items.size

    interface OnItemClickListener {
        fun onItemClick(info: SubsysConfigItem.SubsysConfigInfo)
    }
}
