/*
 * Binds each SubSysItem to a row that shows its name and whether it is enabled, and passes taps to
 * an OnItemClickListener. The list is held by reference, so the owner changes its contents and
 * then calls notifyDataSetChanged.
 */
package com.hikvision.hikconnect.acusence.subsystem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigResp

class SubsystemListAdapter(private val context: Context,
                           private val subsystems: List<SubSysConfigResp.SubSysItem>,
                           val itemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val subSys = subsystems[position].subSys
        // A null name falls back to the formatted string with the id, and that id is also null
        // when the item has no subSys.
        val name: String = subSys?.name
                ?: context.getString(R.string.subsystem_name_format, subSys?.id)

        holder.nameText.text = name
        // Only an explicit true shows enabled; false and a null value or item both show disabled.
        holder.statusText.setText(if (subSys?.enabled == true) R.string.enabled else R.string.disabled)
        holder.itemView.setOnClickListener {
            // Does nothing when the item has no subSys, because the listener only accepts a non-null
            // SubSys.
            subSys?.let { itemClickListener.onItemClick(it) }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_subsystem_list_acusence_component, group, false))
    }

    override fun getItemCount(): Int {
        return subsystems.size
    }

    /**
     * The two text views are looked up once for each inflated row and reused on every bind.
     */
    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameText: TextView = rootView.findViewById(R.id.tv_channel_name)
        val statusText: TextView = rootView.findViewById(R.id.tv_status)
    }

    interface OnItemClickListener {
        fun onItemClick(sys: SubSysConfigResp.SubSys)
    }

}
