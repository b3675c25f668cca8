package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.widget.PullToRefreshObservableScrollView

class ScrollViewListenerImpl internal constructor(
    internal val activity: Axiom2MainActivity
) : PullToRefreshObservableScrollView.ScrollViewListener {
    /**
     * Pulling to refresh marks page state 2 and lets the fragments scroll.
     */
    override fun onRefresh() {
        activity.currentPage = 2
        activity.fragmentAdapter?.setAllScrollEnabled(true)
    }

    /**
     * Loading more marks page state 1 and stops the fragments scrolling.
     */
    override fun onLoadMore() {
        activity.currentPage = 1
        activity.fragmentAdapter?.setAllScrollEnabled(false)
    }

    override fun onScrollEnd() {
        // Only acts on the first scroll end; repeated calls while already in state 3 change
        // nothing.
        if (activity.currentPage != 3) {
            activity.currentPage = 3
            activity.fragmentAdapter?.setAllScrollEnabled(false)
        }
    }

}
