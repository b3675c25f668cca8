/*
 * Keeps the selected source in step with the page a ScrollPlayLayout shows. When sources arrive
 * with nothing selected, it selects the first slot of the current page. When the layout turns to a
 * page that does not hold the selection, it moves the selection to that page's first non-null
 * source. The layout is captured on attach, where the page listener is registered, and cleared on
 * detach.
 */
package com.hikvision.hikconnect.playui.base.page

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.common.source.PlaySource

abstract class ScrollPlayAdapter(context: Context) : PlayAdapter(context) {

    final override fun updateSources(sources: List<PlaySource?>?) {
        super.updateSources(sources)
        if (selectedIndex == -1 && this.sources.isNotEmpty()) {
            // First slot of the current page is pageIndex times windowCount, e.g. page 2 with 4
            // windows gives 8; with no layout attached it is 0.
            val index = playLayout?.let { (it as ScrollPlayLayout).pageIndex * it.windowCount } ?: 0
            // An index past the end of sources selects nothing; selectIndex records it and tells the listeners.
            selectSource(this.sources.getOrNull(index))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView is ScrollPlayLayout) {
            this.playLayout = recyclerView
            recyclerView.addOnPageChangeListener(pageChangeListener)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView is ScrollPlayLayout) {
            this.playLayout = null
            recyclerView.pageChangeListeners.remove(pageChangeListener)
        }
    }

    /**
     * Uses playLayout with !!, and is registered only on attach to a ScrollPlayLayout, right after
     * playLayout is set.
     */
    private val pageChangeListener = object : ScrollPlayLayout.OnPageChangeListener {
        override fun onPageChanged(index: Int) {
            // A selection already inside the new page is kept, e.g. with 4 windows page 1 covers
            // slots 4 to 7.
            if (selectedIndex >= index * playLayout!!.windowCount
                && selectedIndex < (index + 1) * playLayout!!.windowCount
            ) {
                return
            }
            // Select the first available source on the new page, or none if the page is empty
            for (i in index * playLayout!!.windowCount until (index + 1) * playLayout!!.windowCount) {
                sources.getOrNull(i)?.let {
                    selectSource(it)
                    // Stores the slot index, so the range check above works on the next page
                    // change.
                    selectedIndex = i
                    return
                }
            }
            selectSource(null)
            selectedIndex = -1
        }
    }
}
