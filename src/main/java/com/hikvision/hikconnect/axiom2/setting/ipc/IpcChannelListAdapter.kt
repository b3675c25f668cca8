/*
 * Binds IpcChannelInfo items to rows that show a camera label, a check mark and a divider, and
 * allows only one row to be checked at a time. A tap clears every item's checked flag, marks the
 * tapped item, redraws all rows and then notifies the listener. The list is shared by reference
 * with its owner, so the owner sees these flag changes.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.setting.ipc.model.IpcChannelInfo

class IpcChannelListAdapter(
    private val context: Context,
    val channels: List<IpcChannelInfo>,
    val itemClickListener: OnItemClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ChannelViewHolder).run {
            val channelInfo = channels[position]
            // The label is the localized camera string followed by the number, for example channel
            // 3 gives that string plus " 3".
            nameView.text = "${context.getString(R.string.kCamera)} ${channelInfo.channelNo}"
            checkedView.visibility = if (channelInfo.checked) View.VISIBLE else View.INVISIBLE
            // Only the last row hides its divider.
            dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
            // The listener is set again on every bind, so it always captures the item currently at
            // this position.
            itemView.setOnClickListener{
                for (info in channels) {
                    info.checked = false
                }
                channelInfo.checked = true
                // Rebinding every row hides the check mark on the row that was checked before.
                notifyDataSetChanged()
                itemClickListener.onItemClick(channelInfo)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChannelViewHolder(inflater.inflate(R.layout.item_ipc_channel_list_axiom2_component, parent, false))
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    interface OnItemClickListener {
        fun onItemClick(channelInfo: IpcChannelInfo)
    }

    /**
     * Each view is looked up once per inflated row, not on every bind.
     */
    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_name)
        val checkedView: ImageView = view.findViewById(R.id.iv_checked)
        val dividerView: View = view.findViewById(R.id.view_divider)
    }
}
