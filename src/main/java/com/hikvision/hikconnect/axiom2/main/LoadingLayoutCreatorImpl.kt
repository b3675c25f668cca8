/*
 * Supplies the pull-to-refresh widget with its loading indicators, building a header or a footer
 * view for the given context when asked.
 */
package com.hikvision.hikconnect.axiom2.main

import android.content.Context
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.loading.PullToRefreshHeader

class LoadingLayoutCreatorImpl internal constructor() : PullToRefreshBase.LoadingLayoutCreator() {

    override fun createLoadingLayout(
        context: Context,
        header: Boolean
    ): LoadingLayout {
        // The header uses the style that shows no time, and the footer uses the normal style.
        return if (header) {
            PullToRefreshHeader(
                context,
                PullToRefreshHeader.Style.NO_TIME
            )
        } else PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
    }

}
