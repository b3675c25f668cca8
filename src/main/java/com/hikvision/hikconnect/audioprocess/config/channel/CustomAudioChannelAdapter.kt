/*
 * Binds each ChannelCameraInfoModel row: the camera name, a status label and colour picked from
 * configStatus.audioStatus, a status icon, and a checkbox. A row can be selected only when
 * audioTypeInfo and configStatus are both present and the status is "0" or "1". Tapping such a row
 * sends its position to clickCallback, which owns the isSupported toggle. Every other row shows
 * the disabled checkbox and ignores taps.
 */
package com.hikvision.hikconnect.audioprocess.config.channel

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.audioprocess.config.channel.model.ChannelCameraInfoModel
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter

/**
 * Receives the bound position of a tapped selectable row. The adapter reads isSupported but never
 * changes any item itself.
 */
class CustomAudioChannelAdapter(val clickCallback: (pos:Int)->Unit) : BaseRecycleViewAdapter<ChannelCameraInfoModel>() {
    override fun onCreateItemView(parent: ViewGroup, viewType: Int)
    : View = LayoutInflater.from(parent.context).inflate(R.layout.item_audio_channel, parent, false)

    override fun onBindItemView(holder: BaseRecycleViewAdapter.CustomViewHolder, position: Int, viewType: Int) {
        val item = items[position]
        val cameraInfo = item.cameraInfo
        val tvName = holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_name)
        tvName?.text = cameraInfo?.cameraDescription

        val body = item.configStatus
        if (item.audioTypeInfo != null && body != null) {
            // Only "0", "1" and "3" have their own labels, and "3" alone gets the distinct colour.
            // Any other code, such as "2", falls to the not-supported label.
            when (body.audioStatus) {
                "0" -> {
                    holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setText(R.string.have_config_voice)
                    holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setTextColor(Color.parseColor("#969696"))
                }
                "1" -> {
                    holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setText(R.string.no_config_voice)
                    holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setTextColor(Color.parseColor("#969696"))
                }
                "3" -> {
                    holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setText(R.string.in_process_of_cofig_voice)
                    holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setTextColor(Color.parseColor("#FF5353"))
                }
                else ->{
                    holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setText(R.string.not_support_config_voice)
                    holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setTextColor(Color.parseColor("#969696"))
                }
            }
        } else {
            // A row missing audio type info or config status is labelled the same way as an
            // unknown status code.
            holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setText(R.string.not_support_config_voice)
            holder.itemView?.findViewById<TextView>(R.id.tv_item_audio_channel_status)?.setTextColor(Color.parseColor("#969696"))
        }

        if (item.audioTypeInfo != null && body != null) {
            // The icon shows only for status "0". INVISIBLE rather than GONE keeps its space, so
            // the row layout does not shift between states.
            holder.itemView?.findViewById<ImageView>(R.id.iv_item_audio_channel_status)?.visibility = if (body.audioStatus == "0") View.VISIBLE else View.INVISIBLE
        } else {
            holder.itemView?.findViewById<ImageView>(R.id.iv_item_audio_channel_status)?.visibility = View.INVISIBLE
        }
        // This is the same condition that makes the row selectable. Here the checkbox image
        // follows the item's isSupported flag.
        if (item.audioTypeInfo != null && body != null && (body.audioStatus == "0" || body.audioStatus == "1")) {
            holder.itemView?.setOnClickListener {
                clickCallback(position)
            }
            val ivSelect = holder.itemView?.findViewById<ImageView>(R.id.tv_item_audio_channel_select)
            if (item.isSupported) {
                ivSelect?.setImageResource(R.drawable.ic_checkbox_selected)
            } else {
                ivSelect?.setImageResource(R.drawable.ic_checkbox_unselected)
            }
        } else {
            // Row views are recycled, so this empty listener replaces one that a previous
            // selectable binding may have set. Without it, a recycled unselectable row would still
            // fire the callback.
            holder.itemView?.setOnClickListener {}
            val ivSelect = holder.itemView?.findViewById<ImageView>(R.id.tv_item_audio_channel_select)
            // The disabled image is used whatever isSupported holds.
            ivSelect?.setImageResource(R.drawable.ic_checkbox_unenable)
        }
    }
}
