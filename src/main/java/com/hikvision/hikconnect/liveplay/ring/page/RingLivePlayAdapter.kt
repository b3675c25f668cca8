/*
 * Adapts the base live-play grid for the ring screen: play cells are RingPlayView instances that
 * are never in small mode. They take a fixed aspect ratio, which refreshRatio sets to 4:3 and
 * pushes to existing cells. No item is ever highlighted.
 */
package com.hikvision.hikconnect.liveplay.ring.page

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayAdapter
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.util.LogUtil

class RingLivePlayAdapter(context: Context) : LivePlayAdapter(context) {

    /**
     * Stays 0 until refreshRatio runs, so cells created before then receive 0.
     */
    private var innerRatio: Float = 0f

    /**
     * Sets 4/3 (about 1.333) on every LivePlayView child, then requests layout so they are
     * measured again; cells created later get the ratio in createHolder.
     */
    fun refreshRatio() {
        // 4:3
        innerRatio = 4f / 3f
        val childCount = layout?.childCount
        if (childCount != null && childCount > 0) {
            for (index in 0 until childCount) {
                (layout?.getChildAt(index) as? LivePlayView)?.setInnerRatio(innerRatio)
            }
        }
        layout?.requestLayout()
    }

    override fun isItemHighlighted(position: Int): Boolean {
        return false
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder
        // View type 0 gets the filler layout; any other type gets a play view sized with the
        // current ratio.
        if (viewType != 0) {
            val livePlayView = RingPlayView(parent.context).apply {
                setInnerRatio(innerRatio)
            }
            viewHolder = ViewHolder(livePlayView)
        } else {
            viewHolder = ViewHolder(layoutInflater.inflate(R.layout.live_fill_view, parent, false))
        }
        LogUtil.debugLazy(LOG_TAG) {
            "onCreateViewHolder view:${viewHolder.itemView}"
        }
        return viewHolder
    }

    // A named class: the synthetic-views plugin gives an anonymous View subclass its view cache
    // twice, which the class loader refuses.
    private class RingPlayView(context: Context) : LivePlayView(context) {
        /**
         * Drops every cover bitmap while Constant.FLAG_ENABLED is true.
         */
        override fun setPlayCover(bitmap: Bitmap?) {
            if (Constant.FLAG_ENABLED) return
            super.setPlayCover(bitmap)
        }
    }

    /**
     * Attach and add both force full-size mode, whichever path the holder comes through.
     */
    override fun attachHolder(h: ViewHolder) {
        super.attachHolder(h)
        (h.itemView as? LivePlayView)?.smallMode = false
    }


    override fun onAddView(viewHolder: ViewHolder) {
        super.onAddView(viewHolder)
        (viewHolder.itemView as? LivePlayView)?.smallMode = false
    }
}
