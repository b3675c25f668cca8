/*
 * Shows a list of zones as rows that allow only one selection, but nothing in this adapter passes
 * the chosen zone back out. onCreateViewHolder captures the parent's context and inflater, and
 * onBindViewHolder then uses that context. Each row shows the zone name, a check mark for the
 * selected zone, and a divider below every row except the last. Tapping an unchecked row clears
 * the checked flag on every entry in items, checks the tapped one and redraws the list.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.SelectZoneInfo

@Deprecated("")
class ZoneListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be assigned before the RecyclerView asks for a count or binds a row, or the lateinit
     * access throws.
     */
    lateinit var items: List<SelectZoneInfo>

    private lateinit var inflater: LayoutInflater
    /**
     * Assigned only in onCreateViewHolder, which always runs before any bind that uses it.
     */
    private lateinit var context: Context

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder

        val item = items[position]
        if (TextUtils.isEmpty(item.zoneName)) {
            // A zone with a null or empty name is shown with the zone_name_format string filled
            // with its id.
            holder.nameText.text = context.getString(R.string.zone_name_format, item.zoneId)
        } else {
            holder.nameText.text = item.zoneName
        }

        holder.checkedIcon.visibility = if (item.checked) View.VISIBLE else View.INVISIBLE
        // For example, with 5 items only position 4 hides its divider.
        holder.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE

        // The lambda captures this row's item. In the loop below, the loop variable shadows it,
        // and after the loop item again refers to the tapped entry.
        holder.itemView.setOnClickListener {
            if (item.checked) {
                return@setOnClickListener
            }
            for (item in items) {
                item.checked = false
            }
            item.checked = true
            notifyDataSetChanged()
            item.zoneId
            item.zoneName!!
        }
    }

    interface OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_select_zone_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView
        val checkedIcon: ImageView
        val dividerView: View

        init {
            nameText = itemView.findViewById(R.id.tv_name)
            checkedIcon = itemView.findViewById(R.id.iv_checked)
            dividerView = itemView.findViewById(R.id.view_divider)
        }
    }
}
