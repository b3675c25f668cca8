/*
 * Lays out playback windows: null sources get a fill view and real sources a playback view. A
 * click or the first non-empty update selects a window.
 */
package com.hikvision.hikconnect.playback.timebar.page

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.playview.TimeBarPlaybackFillView
import com.hikvision.hikconnect.playback.timebar.playview.TimeBarPlaybackView
import com.hikvision.hikconnect.playui.base.page.PlayAdapter
import com.hikvision.hikconnect.playui.common.source.PlaySource

class TimeBarPlaybackAdapter(context: Context) : PlayAdapter(context) {

    init {
        // Only positions that hold a source are selected; clicks reporting a null source are
        // ignored.
        addClickListener { source, position ->
            if (source != null) {
                selectIndex(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == 0) {
            return ViewHolder(TimeBarPlaybackFillView(context))
        }
        return ViewHolder(TimeBarPlaybackView(context))
    }

    override fun updateSources(list: List<PlaySource?>?) {
        super.updateSources(list)
        // Selects position 0 when nothing is selected yet (-1) and the list is non-empty, even if
        // that slot is null.
        if (selectedIndex == -1 && sources.isNotEmpty()) {
            selectIndex(0)
        }
    }

    /**
     * Only playback views, type 1, are handled; fill views are skipped.
     */
    override fun shouldHandle(holder: ViewHolder): Boolean {
        return holder.itemViewType == 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (sources[position] == null) 0 else 1
    }

    override fun onViewAttached(holder: ViewHolder) {
        if (holder.view is TimeBarPlaybackFillView) {
            // The fill view's icon sends its clicks to the holder; onViewDetached clears the
            // listener so a recycled holder keeps none.
            holder.view.findViewById<ImageView>(R.id.icon).setOnClickListener(holder)
        }

        super.onViewAttached(holder)
    }

    override fun onViewDetached(holder: ViewHolder) {
        if (holder.view is TimeBarPlaybackFillView) {
            holder.view.findViewById<ImageView>(R.id.icon).setOnClickListener(null)
        }
        super.onViewDetached(holder)
    }
}
