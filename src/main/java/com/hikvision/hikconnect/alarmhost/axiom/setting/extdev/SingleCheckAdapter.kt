/*
 * A RecyclerView adapter for single-choice lists. The selection is stored in each CheckInfo's
 * checked flag, and the adapter changes those flags in place in the list it was given. Clicking an
 * unchecked row clears every flag, sets that row's flag, redraws all rows and then passes the
 * position to the listener. Clicking the row that is already checked does nothing.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.CheckInfo

/**
 * 单选的统用adapter
 */
class SingleCheckAdapter (val items: List<CheckInfo>, context: Context, val listener: OnItemClickListener) : RecyclerView.Adapter<SingleCheckAdapter.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item : CheckInfo = items[position]
        holder.nameText.text = item.displayName
        // INVISIBLE keeps the icon's space reserved, so unchecked rows keep the same layout as the
        // checked one.
        holder.checkedIcon.visibility = if (item.checked) View.VISIBLE else View.INVISIBLE
        // With three items, only position 2 hides its divider.
        holder.divider.visibility = if (position == itemCount -1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // 防止重复选择
            if (item.checked) {
                return@setOnClickListener
            }
            items.forEach {
                it.checked = false
            }
            item.checked = true
            // A full rebind is needed so that the row checked before loses its icon as well.
            notifyDataSetChanged()
            // The listener runs after the flags are updated, so it sees the new selection.
            listener.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_select_zone_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val nameText : TextView = itemView.findViewById(R.id.tv_name)
        val checkedIcon : ImageView = itemView.findViewById(R.id.iv_checked)
        val divider : View = itemView.findViewById(R.id.view_divider)
    }
}
