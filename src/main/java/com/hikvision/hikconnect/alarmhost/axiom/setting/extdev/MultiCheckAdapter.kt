/*
 * RecyclerView adapter for a list of CheckInfo entries, one of which may act as a "select all"
 * entry. Each bind sets the row icon's enabled and selected state from its entry, hides the
 * divider on the last row and installs a click listener. The listener changes the shared items
 * list in place and then redraws every row. Taps on disabled entries are ignored. Toggling a
 * select-all entry sets every entry, disabled ones included. Changes to other entries update the
 * select-all state only when that entry is at index 0.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.CheckInfo

/**
 * The caller's list is changed in place, so the caller sees the checked states directly.
 */
class MultiCheckAdapter(context: Context, val items: List<CheckInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ViewHolder
        val info = items[position]
        vh.checkedIcon.isEnabled = info.isEnable
        vh.checkedIcon.isSelected = info.checked
        vh.nameText.text = info.displayName
        // The last row has no divider below it; every other row shows one.
        if (position == items.size - 1) {
            vh.divider.visibility = View.GONE
        } else {
            vh.divider.visibility = View.VISIBLE
        }
        vh.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!info.isEnable) {
                    return
                }
                info.checked = !info.checked
                // Every item gets the new state, including disabled items and the tapped item
                // itself.
                if (info.isSelectAll) {
                    if (info.checked) {
                        for (o in items) {
                            o.checked = true
                        }
                    } else {
                        for (o in items) {
                            o.checked = false
                        }
                    }
                } else {
                    if (!info.checked && items[0].isSelectAll) { // 其它有一个取消，则 #全部 就要取消
                        items[0].checked = false
                    } else if (info.checked && items[0].isSelectAll) { // 其它全部选中，则 #全部 也要选中
                        // Example: with items [All, A, B], A checked and B unchecked, tapping B
                        // checks it, no other unchecked entry is found, and All becomes checked.
                        var otherUnchecked = false
                        for (o in items) {
                            if (!o.checked && !o.isSelectAll) {
                                otherUnchecked = true
                                break
                            }
                        }
                        items[0].checked = !otherUnchecked
                    }
                }
                // A full refresh is used because one tap can change any number of rows.
                notifyDataSetChanged()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.item_multi_check, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkedIcon // 是否选中
                : ImageView = itemView.findViewById(R.id.iv_checked)

        val nameText: TextView = itemView.findViewById(R.id.tv_name)
        val divider: View = itemView.findViewById(R.id.view_divider)
    }
}
