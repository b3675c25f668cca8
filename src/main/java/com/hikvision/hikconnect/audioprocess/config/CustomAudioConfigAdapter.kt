/*
 * Binds a list of PcmModel items to item_audio_config rows. Each row shows the item's modelPath as
 * its name, a duration line built from modelVersion, a status icon chosen by enabled and a
 * checkmark chosen by cached. Taps are reported by position only: a row tap calls selectCallback
 * and a status icon tap calls clickCallback. The owner changes the items and triggers rebinding.
 */
package com.hikvision.hikconnect.audioprocess.config

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter

class CustomAudioConfigAdapter(
    private val clickCallback: ((position: Int) -> Unit),
    private val selectCallback: ((position: Int) -> Unit),
    ):BaseRecycleViewAdapter<PcmModel>(){
    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_audio_config,parent,false)
    }

    override fun onBindItemView(holder: CustomViewHolder, position: Int, viewType: Int) {
        val data = items[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_item_audio_config_name).text = data.modelPath
            // A null or blank version clears the text so a recycled row does not keep an earlier
            // item's duration.
            if(data.modelVersion.isNullOrBlank()){
                findViewById<TextView>(R.id.tv_item_audio_config_duration).text = ""
            }else{
                findViewById<TextView>(R.id.tv_item_audio_config_duration).text =
                    context.getString(R.string.custom_voice_duration, data.modelVersion)
            }

            if(data.enabled){
                findViewById<ImageView>(R.id.iv_item_audio_config_staus).setImageResource(R.drawable.ic_custom_audio_playing)
            }else{
                findViewById<ImageView>(R.id.iv_item_audio_config_staus).setImageResource(R.drawable.ic_custom_audio_init)
            }
            // Both listeners capture the position at bind time, so the callbacks receive the index
            // as of the last bind.
            holder.itemView.setOnClickListener {
                selectCallback(
                    position
                )
            }
            findViewById<ImageView>(R.id.iv_item_audio_config_staus).setOnClickListener {
                clickCallback(
                    position
                )
            }
            //设置选中状态
            if(data.cached){
                //找到被选中的后展示
                findViewById<ImageView>(R.id.iv_item_audio_config_select).setImageResource(R.drawable.ic_checkmark_selected)
            }else{
                // Resource 0 clears the image so a recycled row loses an earlier checkmark.
                findViewById<ImageView>(R.id.iv_item_audio_config_select).setImageResource(0)
            }
        }
    }
}
