/*
 * Supplies the pull-to-refresh list's loading layouts, choosing between a PullToRefreshHeader in
 * NO_TIME style and a PullToRefreshFooter in NORMAL style.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.content.Context
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader

internal class PullListLoadingLayoutCreator : PullToRefreshBase.LoadingLayoutCreator() {

    override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
        // A true isHeader builds the header and a false one the footer, with a new instance on
        // each call.
        return if (isHeader) {
            PullToRefreshHeader(
                context,
                PullToRefreshHeader.Style.NO_TIME
            )
        } else {
            PullToRefreshFooter(
                context,
                PullToRefreshFooter.Style.NORMAL
            )
        }
    }
}
