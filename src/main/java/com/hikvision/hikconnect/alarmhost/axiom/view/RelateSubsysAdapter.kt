/*
 * RecyclerView adapter for a single-choice list of subsystems. Binding labels -1 as "all" and -2
 * as "not relate", and formats other ids into a subsystem name. A row shows a check mark when its
 * item is selected and hides the divider on the last row. A tap clears every item's selected flag,
 * marks the tapped one, tells the listener and redraws all rows. The items list is shared with the
 * caller and changed in place.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.SelectSubsysInfo

class RelateSubsysAdapter(private val items: List<SelectSubsysInfo>, private val context: Context, private val itemClickListener: OnItemClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(subsysInfo: SelectSubsysInfo)
    }
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row comes from onCreateViewHolder as a SubsysViewHolder, so the cast holds.
        holder as SubsysViewHolder
        val info = items[position]
        when (info.id) {
            -1 -> {
                holder.nameView.text = context.getString(R.string.all_subsys)
            }
            -2 -> {
                holder.nameView.text = context.getString(R.string.unrelate_now)
            }
            else -> {
                holder.nameView.text = context.getString(R.string.subsystem_name_format, info.id)
            }
        }
        holder.checkedView.visibility = if (info.selected) View.VISIBLE else View.INVISIBLE
        // Hides the divider only on the final row, e.g. at position 3 of 4.
        holder.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // Clearing every flag before setting the tapped one keeps exactly one item selected.
            items.forEach {
                it.selected = false
            }
            info.selected = true
            itemClickListener.onItemClick(info)
            // A full refresh is needed because the previously checked row, wherever it sits, must
            // lose its mark.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_relate_subsys, parent, false)
        return SubsysViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Looks up the three row views once per holder, so binding does not search the layout again.
     */
    class SubsysViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        val checkedView = itemView.findViewById<ImageView>(R.id.iv_checked)
        val dividerView = itemView.findViewById<View>(R.id.view_divider)
    }
}
