/*
 * Answers the pull-to-refresh list's question of whether it sits at its top. It reads the adapter,
 * the filter flag and the collapse state from the fragment on every call. A null or empty adapter
 * always counts as at the top. Otherwise only mode 0 with a laid-out first child can return true.
 */
package com.hikvision.hikconnect.msg.page.event

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.library.view.recyclerview.widget.DensityUtil
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView

class FirstItemVisibleChecker internal constructor(private val fragment: EventMessageListFragment) :
    MyPullToRefreshRecyclerView.GetFirstItemVisible {
    /**
     * Checks whether the list is empty or its first item is shown at the top of the list.
     *
     * @return true if the list is empty or the first item is shown.
     */
    override fun isFirstItemVisible(mode: Int): Boolean {
        val recyclerView = fragment.requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list).refreshableView
        val realRecyclerView = recyclerView as RecyclerView
        if (fragment.adapter == null)
            return true

        if (fragment.adapter!!.itemCount == 0) {//List is empty.
            return true
        }
        // getChildAt(0) is the first attached child view, not necessarily adapter item 0, and is
        // null when no rows are laid out.
        val childAt: View? = realRecyclerView.getChildAt(0)
        if (null != childAt && mode == 0) {
            if (fragment.filterOpened) {
                // With the filter open, the first child's top minus 35dp counts as the top when it
                // is no more than 60dp above the list's own top. At density 2, a child top of 200
                // gives 130, which passes whenever the list top is at most 250.
                val offsetFromScroll = childAt.top - DensityUtil.dip2px(fragment.context, 35f)
                val top: Int = fragment.requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list).top

                if (offsetFromScroll >= top - DensityUtil.dip2px(fragment.context, 60f)) {
                    return true
                }
            }
            // Otherwise only the EXPANDED state can pass, using the same 35dp offset without the
            // 60dp allowance.
            if (fragment.currentState == EventMessageListFragment.State.EXPANDED) {
                val offsetFromScroll = childAt.top - DensityUtil.dip2px(fragment.context, 35f)
                val top = fragment.requireView().findViewById<MyPullToRefreshRecyclerView>(R.id.message_list).top
                return offsetFromScroll >= top
            }
            return false
        }
        return false
    }
}
