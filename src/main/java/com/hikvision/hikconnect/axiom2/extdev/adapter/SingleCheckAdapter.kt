/*
 * Shows CheckInfo rows in a RecyclerView with single selection. Tapping an unchecked row clears
 * every checked flag in the list, marks that row, redraws all rows and reports its position to the
 * listener. The CheckInfo objects are changed in place, so the caller's list holds the current
 * selection.
 */
package com.hikvision.hikconnect.axiom2.extdev.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.extdev.model.CheckInfo

class SingleCheckAdapter constructor(private val checkInfos: List<CheckInfo>, context: Context, private val itemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemLayout = inflater.inflate(R.layout.item_select_zone_list_axiom2_component, parent, false)
        return ViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val info = checkInfos[position]
        holder.nameView.text = info.displayName
        holder.checkedView.visibility = if (info.checked) View.VISIBLE else View.INVISIBLE
        // The divider is hidden only on the last row.
        holder.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the row that is already checked does nothing and does not call the
                // listener.
                if (info.checked) return
                for (item in checkInfos) {
                    item.checked = false
                }
                info.checked = true
                // A full redraw is needed because the previously checked row, at any position,
                // must lose its mark. Example: with three rows and the second checked, tapping the
                // third leaves only the third checked and calls onItemClick(2).
                notifyDataSetChanged()
                itemClickListener.onItemClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return checkInfos.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val checkedView: ImageView
        val dividerView: View

        init {
            nameView = itemView.findViewById(R.id.tv_name)
            checkedView = itemView.findViewById(R.id.iv_checked)
            dividerView = itemView.findViewById(R.id.view_divider)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
