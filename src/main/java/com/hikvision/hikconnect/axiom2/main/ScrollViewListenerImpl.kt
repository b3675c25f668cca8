package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.widget.PullToRefreshObservableScrollView

class ScrollViewListenerImpl internal constructor(
    internal val activity: Axiom2MainActivity
) : PullToRefreshObservableScrollView.ScrollViewListener {
    /**
     * Reaching the top marks page state 2 and lets the fragments scroll.
     */
    override fun onScrollToTop() {
        activity.currentPage = 2
        activity.fragmentAdapter?.setAllScrollEnabled(true)
    }

    /**
     * Reaching the bottom marks page state 1 and stops the fragments scrolling.
     */
    override fun onScrollToBottom() {
        activity.currentPage = 1
        activity.fragmentAdapter?.setAllScrollEnabled(false)
    }

    override fun onScrolling() {
        // Only acts on the first scroll in between; repeated calls while already in state 3 change
        // nothing.
        if (activity.currentPage != 3) {
            activity.currentPage = 3
            activity.fragmentAdapter?.setAllScrollEnabled(false)
        }
    }

}
