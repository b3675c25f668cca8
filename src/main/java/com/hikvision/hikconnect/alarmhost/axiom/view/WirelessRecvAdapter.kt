/*
 * Shows a single-choice list of wireless receivers and keypads in a RecyclerView and reports the
 * chosen entry. Each row binds its label from the item's type and address, a check mark from its
 * checked flag and a divider hidden on the last row. A click rewrites the checked flags of all
 * items, redraws the list and then calls the listener.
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
import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo

class WirelessRecvAdapter(private val context: Context, private val items: List<WirelessRecvInfo>, private val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates WirelessRecvViewHolder.
        val realHolder = holder as WirelessRecvViewHolder
        val info = items[position]
        if (info.type == WirelessRecvInfo.TYPE_KEY_PAD) {
            realHolder.nameView.text = context.getString(R.string.key_pad_format, info.address.toString())
        } else {
            realHolder.nameView.text = context.getString(R.string.wireless_receiver) + " " + info.address
        }
        realHolder.checkedView.visibility = if (info.checked) View.VISIBLE else View.INVISIBLE
        // With 3 items only position 2 hides its divider; GONE drops its space, while the check
        // mark uses INVISIBLE so the row keeps its layout.
        realHolder.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        realHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Single selection: clear all, then mark the clicked item
                for (infoCur in items) {
                    infoCur.checked = false
                }
                info.checked = true
                notifyDataSetChanged()
                // Called after the flags change, so at this point info is the only checked item.
                listener.onItemClick(info)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_wireless_recv_list, parent, false)
        return WirelessRecvViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class WirelessRecvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
        fun onItemClick(info: WirelessRecvInfo)
    }
}
