/*
 * Gives the pull-to-refresh widget its indicator views; BaseListFragment installs it on
 * refreshLayout.
 */
package com.hikvision.hikconnect.sdk.app.listfragment

import android.content.Context
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader

internal class PullToRefreshLoadingLayoutCreator : PullToRefreshBase.LoadingLayoutCreator() {
    override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
        // isHeader picks the end: the top gets a header built without the time display, and the
        // bottom gets a plain footer.
        return if (isHeader) {
            PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME)
        } else {
            PullToRefreshFooter(context)
        }
    }
}
