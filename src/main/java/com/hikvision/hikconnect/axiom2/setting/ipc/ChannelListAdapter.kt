/*
 * Fills one row per ChannelInfo with the channel name, the camera input port and a connection
 * status text, and reports row clicks by position to an OnChannelClickListener. The adapter stores
 * the list reference it was given, so refills made by the owner appear after notifyDataSetChanged.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.constant.ChannelStatusEnum
import com.hikvision.hikconnect.axiom2.setting.ipc.model.ChannelInfo

class ChannelListAdapter(private val context: Context, private val channels: List<ChannelInfo>, private val listener: OnChannelClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val channelInfo = channels[position]
        val channeConfig = channelInfo.channeConfig
        // A null or empty name falls back to the channel label plus the id, e.g. id 3 gives
        // "<label> 3"; a missing config prints "null" for the id.
        holder.nameView.text = if (TextUtils.isEmpty(channeConfig?.name)) {
            "${context.getString(R.string.heat_image_channel)} ${channelInfo.channeConfig?.id}"
        } else {
            channelInfo.channeConfig?.name
        }
        // A missing port descriptor or port prints as "null" after the camera label, as Kotlin
        // string templates do.
        holder.cameraNameView.text = "${context.getString(R.string.kCamera)} ${channelInfo.channeConfig?.sourceInputPortDescriptor?.srcInputPort}"
        // Only an explicit online == true counts as normal; false or a missing status goes on to
        // the detect result.
        if (channelInfo.channelStatus?.online == true) {
            holder.statusView.setText(R.string.internet_normal)
        } else {
            val status = ChannelStatusEnum.fromDetectResult(channelInfo.channelStatus?.chanDetectResult)
            if (status != null) {
                // Only connect and connecting show their own text; every other recognised result
                // shows the generic connection failure.
                if (status  ==ChannelStatusEnum.connect || status == ChannelStatusEnum.connecting) {
                    holder.statusView.setText(status.resId)
                } else {
                    holder.statusView.setText(R.string.ipc_connect_fail)
                }
            } else {
                // Cleared explicitly because holders are reused, so the previous row's status
                // would otherwise remain.
                holder.statusView.text = ""
            }
        }
        // Uses the position from this bind; the owner indexes its own list with it, which matches
        // because that same list backs this adapter.
        holder.itemView.setOnClickListener {
            listener.onChannelClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_channel_list_axiom2_component, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val nameView = view.findViewById(R.id.tv_channel_name) as TextView
        val cameraNameView = view.findViewById(R.id.tv_camera_name) as TextView
        val statusView = view.findViewById(R.id.tv_status) as TextView
    }

    interface OnChannelClickListener {
        fun onChannelClick(position: Int)
    }
}
