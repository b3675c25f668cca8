/*
 * Binds each joined ChannelInfo to a row showing the channel name, its source camera port and a
 * connection status. It forwards row taps as positions to the listener, which ChannelListActivity
 * sets to the presenter. The list is the caller's instance and is read directly, so rows reflect
 * whatever the caller last put in it.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.ChannelStatusEnum
import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo

class ChannelListAdapter(private val context: Context,
                         private val channels: MutableList<ChannelInfo>,
                         private val listener: OnChannelClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnChannelClickListener{
        fun onChannelClick(position: Int)
    }

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_channel_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val info = channels[position]
        // 设置通道名称
        holder.nameText.text = if (TextUtils.isEmpty(info.channeConfig?.name)) {
            "${context.getString(R.string.heat_image_channel)} ${info.channeConfig?.id}"
        } else {
            info.channeConfig?.name
        }
        // 设置关联的摄像头
        holder.cameraNameText.text = "${context.getString(R.string.kCamera)} ${info.channeConfig?.sourceInputPortDescriptor?.srcInputPort}"
        // 设置状态
        if (info.channelStatus?.online == true) {
            holder.statusText.setText(R.string.internet_normal)
        }else {
            // When the channel is offline, chanDetectResult is mapped by name. connect and
            // connecting show their own text, and any other known status shows the connect-failed
            // text.
            val status = ChannelStatusEnum.fromName(info.channelStatus?.chanDetectResult)
            status?.apply {
                if (status == ChannelStatusEnum.connect || status == ChannelStatusEnum.connecting) {
                    holder.statusText.setText(status.resId)
                } else {
                    holder.statusText.setText(R.string.ipc_connect_fail)
                }
            } ?: run {
                // An unknown or missing status clears the text, so a recycled row does not keep
                // the previous channel's status.
                holder.statusText.text = ""
            }
        }
        holder.itemView.setOnClickListener {
            // The presenter resolves this index in the same channelInfos list that the adapter
            // displays.
            listener.onChannelClick(position)
        }
    }

    /**
     * Looks up the three row views once per inflated row, so rebinding only sets text.
     */
    class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameText = rootView.findViewById<TextView>(R.id.tv_channel_name)
        val cameraNameText = rootView.findViewById<TextView>(R.id.tv_camera_name)
        val statusText = rootView.findViewById<TextView>(R.id.tv_status)
    }

}
