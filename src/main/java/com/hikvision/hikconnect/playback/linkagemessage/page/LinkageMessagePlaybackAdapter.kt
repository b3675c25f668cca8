package com.hikvision.hikconnect.playback.linkagemessage.page

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.playback.linkagemessage.playview.LinkageMessagePlaybackView
import com.hikvision.hikconnect.playui.base.page.PlayAdapter

/**
 * @description: 联动消息回放adapter
 */
class LinkageMessagePlaybackAdapter(context: Context) : PlayAdapter(context) {
    /**
     * Every view type is given the same LinkageMessagePlaybackView, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlayAdapter.ViewHolder(LinkageMessagePlaybackView(mContext))
    }
}
