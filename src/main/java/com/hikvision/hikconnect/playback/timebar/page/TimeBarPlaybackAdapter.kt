package com.hikvision.hikconnect.playback.timebar.page

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.playview.TimeBarPlaybackFillView
import com.hikvision.hikconnect.playback.timebar.playview.TimeBarPlaybackView
import com.hikvision.hikconnect.playui.base.page.PlayAdapter
import com.hikvision.hikconnect.playui.common.source.PlaySource

/**
 * Adapter whose null sources become fill views and non-null sources become playback views.
 */
class TimeBarPlaybackAdapter(context: Context) : PlayAdapter(context) {

    init {
        // Clicks on empty (null) slots do not change the selection.
        setOnItemClickListener { source, position ->
            if (source != null) {
                selectItem(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // View type 0 marks a null source (see getItemViewType).
        if (viewType == 0) {
            return ViewHolder(TimeBarPlaybackFillView(context))
        }
        return ViewHolder(TimeBarPlaybackView(context))
    }

    /**
     * Attach and detach are routed through the holder hooks so fill-view icon listeners are wired
     * and cleared.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        onHolderAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        onHolderDetached(holder)
    }

    override fun setData(data: List<PlaySource>?) {
        super.setData(data)
        // Selects the first slot when nothing is selected yet and the list is non-empty, so the
        // page always has a current window.
        if (selectedPosition == -1 && sources.isNotEmpty()) {
            selectItem(0)
        }
    }

    override fun isPlayViewHolder(holder: ViewHolder): Boolean {
        // Only type 1 holders, meaning non-null sources, count as play views.
        return holder.itemViewType == 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (sources[position] == null) 0 else 1
    }

    override fun onHolderAttached(holder: ViewHolder) {
        if (holder.playView is TimeBarPlaybackFillView) {
            // The fill view's icon forwards clicks to the holder, and that listener is removed
            // again on detach.
            holder.playView.findViewById<ImageView>(R.id.icon).setOnClickListener(holder)
        }

        super.onHolderAttached(holder)
    }

    override fun onHolderDetached(holder: ViewHolder) {
        if (holder.playView is TimeBarPlaybackFillView) {
            holder.playView.findViewById<ImageView>(R.id.icon).setOnClickListener(null)
        }
        super.onHolderDetached(holder)
    }
}
