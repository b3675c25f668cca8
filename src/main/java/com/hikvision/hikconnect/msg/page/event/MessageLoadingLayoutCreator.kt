/*
 * Builds the pull-to-refresh indicator views for the message list. When the library asks for the
 * header it gets a PullToRefreshHeader. Every other request gets a PullToRefreshFooter in the
 * NORMAL style.
 */
package com.hikvision.hikconnect.msg.page.event

import android.content.Context
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader

class MessageLoadingLayoutCreator internal constructor() : PullToRefreshBase.LoadingLayoutCreator() {
    override fun createLoadingLayout(context: Context, isHeader: Boolean): LoadingLayout {
        return if (isHeader) PullToRefreshHeader(context) else PullToRefreshFooter(
            context,
            PullToRefreshFooter.Style.NORMAL
        )
    }
}
