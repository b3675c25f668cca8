/*
 * Builds a SegmentPlaybackView holder for every item. When the sources are replaced and nothing is
 * selected yet, it selects the first source if that entry is non-null.
 */
package com.hikvision.hikconnect.playback.segment.page

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playback.segment.playview.SegmentPlaybackView
import com.hikvision.hikconnect.playui.base.page.PlayAdapter
import com.hikvision.hikconnect.playui.common.source.PlaySource

class SegmentPlaybackAdapter(context: Context) : PlayAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(SegmentPlaybackView(context))
    }


    override fun updateSources(list: List<PlaySource?>?) {
        super.updateSources(list)
        // An empty list or a null first entry leaves the selection at NO_POSITION until a later
        // update supplies a usable first source.
        if (selectedIndex == RecyclerView.NO_POSITION && sources.isNotEmpty() && sources[0] != null) {
            selectIndex(0)
        }
    }
}
