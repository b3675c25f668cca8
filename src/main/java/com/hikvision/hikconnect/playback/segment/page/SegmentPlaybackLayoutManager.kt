/*
 * Lays play windows out horizontally, with each child filling the parent through
 * PlayLayout.LayoutParams and scrolling disabled on both axes.
 */
package com.hikvision.hikconnect.playback.segment.page

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.layoutmanager.LinearLayoutManager

/**
 * Horizontal layout that prefetches up to 6 play windows.
 */
class SegmentPlaybackLayoutManager(context: Context) : LinearLayoutManager(
    context,
    0,
) {
    init {
        initialPrefetchItemCount = 6
    }

    /**
     * Children added without their own params get PlayLayout.LayoutParams sized to match the
     * parent.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return PlayLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Both scroll overrides return false, so neither horizontal nor vertical drag scrolling can
     * move the list.
     */
    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}
