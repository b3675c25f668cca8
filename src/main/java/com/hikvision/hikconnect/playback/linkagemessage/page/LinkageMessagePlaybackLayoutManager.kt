/*
 * Lays out the playback list with orientation 1 on phones and 0 on pads, stretches pad items to
 * the list's height, and turns off vertical scrolling in landscape.
 */
package com.hikvision.hikconnect.playback.linkagemessage.page

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.playui.base.page.layoutmanager.LinearLayoutManager
import com.hikvision.hikconnect.sdk.constant.Constant

class LinkageMessagePlaybackLayoutManager(
    private val context: Context
) : LinearLayoutManager(context, if(!Constant.isPad) 1 else 0) {
    init {
        // prefetches up to 4 play windows
        initialPrefetchItemCount = 4
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
     // On pads each default item is stretched to the parent's height; phones keep the base params.
     return  super.generateDefaultLayoutParams().let {
         if (Constant.isPad){
             it.height = ViewGroup.LayoutParams.MATCH_PARENT
         }
         return@let it
        }
    }

    /**
     * Checked on every call, so rotating to landscape stops vertical scrolling without rebuilding
     * the manager.
     */
    override fun canScrollVertically(): Boolean {
        return context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
    }
}
