package com.hikvision.hikconnect.playback.cloud.list

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView

/**
 * Pull-to-refresh list that defers to an AppBarLayout, so pulling down first expands the app bar
 * before refresh can start.
 */
class AppBarPullToRefreshRecyclerView : PullToRefreshRecyclerView {

    private var appBarLayout: AppBarLayout? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, mode: IPullToRefresh.Mode) : super(context, mode)

    /**
     * Passing null disables pulling down, because isReadyForPullStart requires a non-null app bar.
     */
    fun setAppBarLayout(app: AppBarLayout?) {
        appBarLayout = app
    }

    // Pulling is only allowed while the app bar is fully expanded
    override fun isReadyForPullStart(): Boolean {
        // A top of 0 means the app bar is not scrolled up at all.
        return super.isReadyForPullStart() && appBarLayout != null && appBarLayout?.top == 0
    }
}
