/*
 * Sets the view pager height after layout has measured the main scroll view, so the pager fills
 * the scroll area minus a fixed 55dp band. It runs as a global layout callback and removes itself
 * after its first pass.
 */
package com.hikvision.hikconnect.axiom2.main

import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.util.Utils
import com.hikvision.hikconnect.sdk.widget.CustomViewPager
import com.hikvision.hikconnect.axiom2.widget.PullToRefreshObservableScrollView

class ScrollLayoutListener internal constructor(
    internal val activity: Axiom2MainActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    // Sizes the pager to the scroll view height minus 55dp, then stops listening.
    override fun onGlobalLayout() {
        // If the scroll view has no refreshable view yet, a height of 1000dp is used instead. That
        // makes the pager 945dp tall, in pixels.
        val scrollViewHeight: Int = activity.findViewById<PullToRefreshObservableScrollView>(R.id.scroll_view)
            .refreshableView?.height ?: Utils.dp2px(activity, (1000).toFloat())
        val viewPagerlp: ViewGroup.LayoutParams =
            activity.findViewById<CustomViewPager>(R.id.view_pager).layoutParams
        viewPagerlp.height = scrollViewHeight - Utils.dp2px(activity, (55).toFloat())
        activity.findViewById<CustomViewPager>(R.id.view_pager).layoutParams = viewPagerlp
        activity.findViewById<PullToRefreshObservableScrollView>(R.id.scroll_view).refreshableView?.viewTreeObserver?.removeOnGlobalLayoutListener(
            this
        )
    }

}
