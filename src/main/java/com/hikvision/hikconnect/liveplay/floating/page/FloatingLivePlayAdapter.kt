/*
 * Live-play adapter for the floating window: every attached holder whose item view is a
 * LivePlayView is switched to float mode. The play-holder, highlight and recycle-failure checks
 * all answer false.
 */
package com.hikvision.hikconnect.liveplay.floating.page

import android.content.Context
import androidx.recyclerview.widget.ExViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayAdapter

class FloatingLivePlayAdapter(context: Context) : LivePlayAdapter(context) {
    /**
     * Does not call the base onViewAttachedToWindow and goes straight to attachHolder; the cast
     * throws for any other holder type.
     */
    override fun onViewAttachedToWindow(holder: ExViewHolder) {
        attachHolder(holder as LivePlayAdapter.ViewHolder)
    }

    override fun attachHolder(holder: LivePlayAdapter.ViewHolder) {
        super.attachHolder(holder)
        val livePlayView = holder.itemView as? LivePlayView
        livePlayView?.let {
            it.floatMode = true
        }
    }

    override fun isPlayViewHolder(holder: LivePlayAdapter.ViewHolder) = false

    override fun isItemHighlighted(position: Int): Boolean {
        return false
    }

    override fun onFailedToRecycleView(holder: ExViewHolder) = false


}
