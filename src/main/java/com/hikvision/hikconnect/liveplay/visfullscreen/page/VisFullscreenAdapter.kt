/*
 * Creates a fresh PlayView for each RecyclerView holder and makes sure an item is selected once
 * sources arrive.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.page

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.PlayAdapter
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.source.PlaySource

class VisFullscreenAdapter(context: Context) : PlayAdapter(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(PlayView(context))
    }

    override fun updateSources(playSources: List<PlaySource?>?) {
        super.updateSources(playSources)
        // An index of -1 means nothing is selected yet, so after the base class stores the new
        // sources the first item is picked; an existing selection is kept.
        if (selectedIndex == -1) {
            selectIndex(0)
        }
    }
}
