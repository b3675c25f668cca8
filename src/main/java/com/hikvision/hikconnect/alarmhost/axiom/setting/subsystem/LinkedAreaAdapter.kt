/*
 * Binds each linkable area number to a row with a one-based label and a checkbox. The label comes
 * from the zone status map of Axiom2DataManager, looked up by area number. The checkbox state is
 * read from the caller's set on every bind, so the caller must call notifyDataSetChanged after
 * editing that set. Taps pass the area value to the listener, which owns the selection.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.content.Context
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class LinkedAreaAdapter(private val context: Context,
                        private val items: List<Int>,
                        private val listener: OnItemClickListener,
                        private val linkedIds: Set<Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    interface OnItemClickListener {
        fun onItemClick(area: Int)
    }

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameView: TextView = rootView.findViewById(R.id.tv_channel_name)
        val selectBox: CheckBox = rootView.findViewById(R.id.select_cb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_linked_area_list,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val item = items[position]
        // If the map has no entry for this area, the code falls back to a formatted default name.
        val zone: ZoneStatusResp? = Axiom2DataManager.getInstance().getZoneStatusMap()[item]
        val name = if (zone == null) context.getString(R.string.zone_name_format,item+1) else zone.name
        // Shown one-based: area 0 with no zone entry becomes "1-" followed by the zone_name_format
        // string built with 1.
        holder.nameView.text = "${item+1}-$name"
        holder.selectBox.isChecked = linkedIds.contains(item)
        // Passes the area value, not the position.
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
