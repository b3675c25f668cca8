/*
 * Binds the activity's list of IpcChannelInfo to rows that show the camera label, the channel
 * number and a check mark on checked entries. Each bind attaches a ChannelClickListener, which
 * reads channelInfos and clickListener back from this adapter. That listener changes the checks
 * and reports the selection, and the change appears after the redraw.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.setting.ipc.model.IpcChannelInfo

class IpcChannelListAdapter(private val context: Context, val channelInfos: List<IpcChannelInfo>, val clickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onChannelSelected(info: IpcChannelInfo)
    }

    private val inflater = LayoutInflater.from(context)

    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView = view.findViewById<TextView>(R.id.tv_name)
        val checkedView = view.findViewById<ImageView>(R.id.iv_checked)
        val dividerView = view.findViewById<View>(R.id.view_divider)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ChannelViewHolder

        val info = channelInfos[position]
        holder.nameView.text = context.getString(R.string.kCamera) + ' ' + info.channelNo
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is checked.
        holder.checkedView.visibility = if (info.checked) View.VISIBLE else View.INVISIBLE
        // Only the last row hides its divider. Both branches set the visibility because a recycled
        // holder keeps its previous state.
        if (position == itemCount - 1) {
            holder.dividerView.visibility = View.GONE
        } else {
            holder.dividerView.visibility = View.VISIBLE
        }

        holder.itemView.setOnClickListener(ChannelClickListener(this, info))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_ipc_channel_list, parent, false)
        return ChannelViewHolder(view)
    }

    override fun getItemCount(): Int {
        return channelInfos.size
    }
}
