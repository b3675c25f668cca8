/*
 * Renders each CustomAudioConfigResultModel as a row showing the channel name and a success or
 * failure label, each with its own colour. Rows are inflated from item_audio_config_result, and
 * the data comes from the base adapter's items list.
 */
package com.hikvision.hikconnect.audioprocess.config.widget

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter

class AudioConfigResultAdapter :
    BaseRecycleViewAdapter<CustomAudioConfigResultModel>(){
    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_audio_config_result, parent, false)
    }

    override fun onBindItemView(holder: BaseRecycleViewAdapter.CustomViewHolder, position: Int, viewType: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_custom_audio_config_result_channel_name).text =
            items[position].channelName
        // Only the exact string "1" counts as success; any other status shows the failed text.
        // Both branches set the text and the colour, so a recycled row never keeps the previous
        // row's colour.
        if (items[position].status == "1"){
            holder.itemView.findViewById<TextView>(R.id.tv_custom_audio_config_result_channel_status).setText(R.string.configuration_success)
            holder.itemView.findViewById<TextView>(R.id.tv_custom_audio_config_result_channel_status).setTextColor(
                Color.parseColor("#969696")
            )
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_custom_audio_config_result_channel_status).setText(R.string.configuration_failed)
            holder.itemView.findViewById<TextView>(R.id.tv_custom_audio_config_result_channel_status).setTextColor(
                Color.parseColor("#FF5353")
            )
        }
    }

}
