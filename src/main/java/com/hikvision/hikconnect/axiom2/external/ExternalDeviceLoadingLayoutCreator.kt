/*
 * Supplies pull-to-refresh loading views: a header with no time display at the top, and a plain
 * footer for the other end.
 */
package com.hikvision.hikconnect.axiom2.external

import android.content.Context

import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.loading.PullToRefreshHeader

class ExternalDeviceLoadingLayoutCreator : PullToRefreshBase.LoadingLayoutCreator() {
    override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
        // When isHeader is true, returns the NO_TIME header; when false, returns the footer.
        return if (isHeader) {
            PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME)
        } else {
            PullToRefreshFooter(context)
        }
    }
}
