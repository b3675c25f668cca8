/*
 * Binds each PcmModel to one row of item_audio_manager, showing modelPath as the name,
 * modelVersion as a formatted duration and enabled as a playing or idle icon. Taps on the icon and
 * long presses on the row go to the two constructor callbacks as the row's position; a long press
 * also passes the row view.
 */
package com.hikvision.hikconnect.audioprocess.manage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import kotlin.text.isBlank

/**
 * Description：自定义语音管理，适配器
 */
internal class CustomAudioManagerAdapter(private val playCallback: ((Int) -> Unit),
                                         private val longClickCallback: ((Int, View) -> Unit)) : BaseRecycleViewAdapter<PcmModel>() {

    override fun onBindItemView(holder: CustomViewHolder, position: Int, viewType: Int) {
        val voiceInfo = items[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_item_audio_manage_name).text = voiceInfo.modelPath
            // A blank modelVersion, as LocalAudioStorageManager sets for new files, clears the
            // text so a recycled row does not keep an earlier duration.
            if (voiceInfo.modelVersion.isBlank()) {
                //没有时长信息时不显示时长
                findViewById<TextView>(R.id.tv_item_audio_manage_duration).text = ""
            } else {
                findViewById<TextView>(R.id.tv_item_audio_manage_duration).text = context.getString(R.string.custom_voice_duration, voiceInfo.modelVersion)
            }
            if (voiceInfo.enabled) {
                findViewById<ImageView>(R.id.iv_item_audio_manage_staus).setImageResource(R.drawable.ic_custom_audio_playing)
            } else {
                findViewById<ImageView>(R.id.iv_item_audio_manage_staus).setImageResource(R.drawable.ic_custom_audio_init)
            }
            // The position is captured at bind time, so the callback gets the index the row had
            // when it was last bound.
            findViewById<ImageView>(R.id.iv_item_audio_manage_staus).setOnClickListener {
                playCallback.invoke(position)
            }
            holder.itemView.setOnLongClickListener {
                longClickCallback.invoke(position, holder.itemView)
                // Returning true consumes the long press so no ordinary click follows it.
                true
            }
        }
    }

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_audio_manager, parent, false)
    }
}
