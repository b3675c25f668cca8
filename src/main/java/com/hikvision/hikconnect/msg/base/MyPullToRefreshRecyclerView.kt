/*
 * Embeds a RecyclerView in the PullToRefreshBase container so that a pull at either end of the
 * list can start a refresh. The overrides create the inner list, take the pull axis from its
 * layout manager, and report whether the list sits at its start or end. Readiness at the start is
 * decided by a caller-supplied GetFirstItemVisible listener, which is given the adapter position
 * of the first attached child. Without that listener, a pull from the start is never ready. The
 * inner list passes its overscroll to OverscrollHelper so the container can react at the edges.
 */
package com.hikvision.hikconnect.msg.base

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.hikvision.hikconnect.library.view.R
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.OverscrollHelper
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase

class MyPullToRefreshRecyclerView : PullToRefreshBase<RecyclerView?> {


    /**
     * Receives the position of the first attached child, or -1 when the list has no children, and
     * returns true to allow a pull from the start.
     */
    fun interface GetFirstItemVisible{
        fun isFirstItemVisible(position:Int):Boolean
    }

    /**
     * Stays null until setFirstItemVisibleListener is called, and while it is null
     * isReadyForPullStart returns false.
     */
    private var firstItemVisibleListener: GetFirstItemVisible? = null

    /**
     * Every constructor enables scrolling while refreshing, so the list still takes scroll
     * gestures during a refresh.
     */
    constructor(context: Context) : super(context) {
        setScrollingWhileRefreshingEnabled(true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        setScrollingWhileRefreshingEnabled(true)
    }

    constructor(context: Context, mode: IPullToRefresh.Mode) : super(context, mode){
        setScrollingWhileRefreshingEnabled(true)
    }




    override fun createRefreshableView(context: Context, attrs: AttributeSet?): RecyclerView {
        // It is an inner class so that its overscroll callback can pass the outer container to
        // OverscrollHelper.
        val recyclerView = InternalRecyclerView(context, attrs)
        recyclerView.id = R.id.recycler_view
        return recyclerView
    }

    fun  setFirstItemVisibleListener(getFirstItemVisible: GetFirstItemVisible){
        firstItemVisibleListener = getFirstItemVisible
    }

    /**
     * Child 0 is the first laid-out child, which may be partly scrolled off screen. The method
     * returns -1 before layout or when the adapter is empty.
     */
    private fun getFirstVisiblePosition(): Int {
        val firstVisibleChild = refreshableView?.getChildAt(0)
        if (firstVisibleChild != null) {
            return refreshableView!!.getChildPosition(firstVisibleChild)
        }

        return -1
    }


    /**
     * All three layout manager types map the same way. For example, a horizontal
     * LinearLayoutManager gives HORIZONTAL, while a missing or custom manager gives VERTICAL.
     */
    override fun getPullToRefreshScrollDirection(): Orientation {
        if (refreshableView == null) return Orientation.VERTICAL
        val recyclerView = refreshableView!!
        val layoutManager = recyclerView.layoutManager
        return when (layoutManager) {
            is GridLayoutManager -> if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
                Orientation.HORIZONTAL
            } else {
                Orientation.VERTICAL
            }
            is LinearLayoutManager -> if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
                Orientation.HORIZONTAL
            } else {
                Orientation.VERTICAL
            }
            is StaggeredGridLayoutManager -> if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
                Orientation.HORIZONTAL
            } else {
                Orientation.VERTICAL
            }
            else -> Orientation.VERTICAL
        }
    }

    override fun isReadyForPullStart(): Boolean {
        return firstItemVisibleListener?.isFirstItemVisible(getFirstVisiblePosition())?:false
    }

    override fun isReadyForPullEnd(): Boolean {
        // A list with no adapter or no items counts as being at its end, so a pull from the end is
        // allowed.
        if (refreshableView?.adapter == null || refreshableView?.adapter?.itemCount == 0) {
            return true
        }
        val endVisiblePosition = refreshableView!!.adapter!!.itemCount - 1
        val firstVisiblePosition = getFirstVisiblePosition()
        // This assumes the attached children hold consecutive positions. For example, first = 10
        // with 6 children gives last = 15, which matches the end only when itemCount is 16.
        val lastVisiblePosition =
            firstVisiblePosition + (refreshableView!!.layoutManager)!!.childCount - 1
        if (lastVisiblePosition == endVisiblePosition) {
            // 只有在最后条目的位置判断子View是否在Y轴上可见
            val childIndex = lastVisiblePosition - firstVisiblePosition
            // In that example childIndex is 5. The pull is ready only when that child's bottom is
            // at or above the list's bottom value.
            refreshableView?.getChildAt(childIndex)?.let {
                if (it.bottom <= refreshableView!!.bottom) {
                    // 最后个条目显示完全才算可见
                    return true
                }
            }
        } else {
            // 所有条目从第一个到最后一条都显示完全才算可见
            return false
        }
        // Reached when the last child is missing or extends past the bottom.
        return false
    }

    inner class InternalRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
        protected override fun overScrollBy(
            deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int,
            scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean
        ): Boolean {
            // Super runs first, so RecyclerView keeps its own overscroll handling and its return
            // value is passed back unchanged.
            val returnValue = super.overScrollBy(
                deltaX,
                deltaY,
                scrollX,
                scrollY,
                scrollRangeX,
                scrollRangeY,
                maxOverScrollX,
                maxOverScrollY,
                isTouchEvent
            )

            // Lets the pull-to-refresh container react to the overscroll
            OverscrollHelper.overScrollBy(
                this@MyPullToRefreshRecyclerView,
                deltaX, scrollX,
                deltaY, scrollY, isTouchEvent
            )
            return returnValue
        }
    }

}
