/*
 * A horizontal pull-to-refresh container around a RecyclerView. The base class asks
 * isReadyForPullStart and isReadyForPullEnd whether the list sits at its left or right edge before
 * a pull may begin. Both checks work from the first attached child and the adapter position of
 * that child. On API 9 and later, the inner RecyclerView also reports overscroll to
 * OverscrollHelper, so an edge fling can drive the header or footer.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh;
import com.hikvision.hikconnect.library.view.pulltorefresh.OverscrollHelper;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新RecyclerView
 *
 */

public class PullToReshHorizontalRecycleView extends PullToRefreshBase<RecyclerView> {

    public PullToReshHorizontalRecycleView(Context context) {
        super(context);
        // Each constructor enables scrolling while refreshing, so this holds however the view is
        // created.
        setScrollingWhileRefreshingEnabled(true);
    }

    public PullToReshHorizontalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollingWhileRefreshingEnabled(true);
    }

    public PullToReshHorizontalRecycleView(Context context, IPullToRefresh.Mode mode) {
        super(context, mode);
        setScrollingWhileRefreshingEnabled(true);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    /**
     * Measures the header along the horizontal scroll direction, so the value is its width in this
     * orientation.
     */
    public int getHeaderHeight() {
        return getHeaderLayout().getContentSize(getPullToRefreshScrollDirection());
    }

    /**
     * Returns -1 when no child is attached. Otherwise it returns the adapter position of child 0.
     */
    public int getFirstVisiblePosition() {
        View firstVisibleChild =  getRefreshableView().getChildAt(0);
        if (firstVisibleChild != null) {
            return getRefreshableView().getChildPosition(firstVisibleChild);
        }
        return -1;
    }

    @Override
    public final boolean isReadyForPullStart() {

        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();

        // With no adapter or no items there is nothing to scroll, so a pull is allowed at once. An
        // adapter with items but no attached child falls through and returns false.
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            View firstVisibleChild =  getRefreshableView().getChildAt(0);
            if (firstVisibleChild != null) {
                // Only at the very start, with the first child not shifted before the list's left
                // edge.
                return (getFirstVisiblePosition() == 0) && (firstVisibleChild.getLeft() >= getRefreshableView().getLeft());
            }
        }

        return false;
    }

    @Override
    public final boolean isReadyForPullEnd() {

        RecyclerView.Adapter adapter =  getRefreshableView().getAdapter();

        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {

            // Example: with 10 items, a first visible position of 7 and 3 attached children,
            // lastVisiblePosition is 7 + 3 - 1 = 9, which equals the last index 9.
            int lastItemPosition = adapter.getItemCount() - 1;

            int lastVisiblePosition = getFirstVisiblePosition() + getRefreshableView().getLayoutManager().getChildCount() - 1;


            boolean result = ((lastVisiblePosition
                    == lastItemPosition));
            if (result) {
                // Turns the adapter position back into a child index, 9 - 7 = 2 in the example.
                // The pull is allowed only when that child's right edge does not pass the list's
                // right.
                final View lastVisibleChild = getRefreshableView().getChildAt(lastVisiblePosition - getFirstVisiblePosition());
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getRight() <= getRefreshableView().getRight();
                }
            }
            return false;
        }
    }

    @Override
    public final RecyclerView createRefreshableView(Context context, AttributeSet attrs) {

        RecyclerView view = null;
        // On API 9 and later, the subclass is used so that overscroll can reach the
        // pull-to-refresh logic; older versions get a plain RecyclerView.
        if (Build.VERSION.SDK_INT >= 9) {
            view = new InternalRecyclerViewSDK9(context, attrs);
        } else {
            view = new RecyclerView(context, attrs);
        }

        return view;
    }

    /**
     * 支持过度滚动的RecyclerView。<br>
     */
    @TargetApi(9)
    final class InternalRecyclerViewSDK9 extends RecyclerView {

        public InternalRecyclerViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                             int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                             int maxOverScrollY, boolean isTouchEvent) {

            // The super result is kept and returned unchanged. The helper only receives the deltas
            // and scroll positions together with the outer container.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToReshHorizontalRecycleView.this, deltaX, scrollX,
                    deltaY, scrollY, isTouchEvent);

            return returnValue;
        }

    }

}
