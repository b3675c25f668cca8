package com.hikvision.hikconnect.library.view.pulltorefresh

import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout

/**
 * The header loading layouts of a PullToRefreshBase, for callers that update them all at once
 * (for example the last refresh time).
 */
class LoadingLayoutProxy {
    /**
     * Set, so adding the same layout twice keeps one entry.
     */
    val layouts = HashSet<LoadingLayout>()

    fun addLayout(loadingLayout: LoadingLayout?) {
        // Null layouts are ignored.
        loadingLayout?.let { layouts.add(it) }
    }

}
