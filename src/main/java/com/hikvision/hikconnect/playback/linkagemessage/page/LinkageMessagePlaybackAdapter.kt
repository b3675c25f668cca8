/*
 * Adapts the shared play adapter to linked-message playback: each item is a new
 * LinkageMessagePlaybackView, sources are message play sources, and selection changes are reported
 * with a paging direction.
 */
package com.hikvision.hikconnect.playback.linkagemessage.page

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.playback.linkagemessage.playview.LinkageMessagePlaybackView
import com.hikvision.hikconnect.playui.base.page.PlayAdapter
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource

/**
 * @description: 联动消息回放adapter
 */
class LinkageMessagePlaybackAdapter(context: Context) : PlayAdapter(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LinkageMessagePlaybackView(context))
    }

    /**
     * 当前选中（播放）的位置，未选中时为 RecyclerView.NO_POSITION
     */
    val lastPosition: Int
        get() = selectedIndex

    /**
     * 设置消息回放源列表
     */
    fun setDataSources(list: List<MessagePlaySource>) {
        updateSources(list)
    }

    /**
     * 翻页监听：选中项改变时回调（是否向后翻页, 新的回放源）
     */
    fun setOnItemViewPagerListener(listener: (Boolean, MessagePlaySource?) -> Unit) {
        // Direction comes from list order, so moving from index 2 to 3 gives true and 3 to 2 gives
        // false. A null or unlisted old source has index -1, so it counts as forward.
        addSelectListener { oldSource, newSource ->
            listener(sources.indexOf(newSource) > sources.indexOf(oldSource), newSource as MessagePlaySource?)
        }
    }
}
