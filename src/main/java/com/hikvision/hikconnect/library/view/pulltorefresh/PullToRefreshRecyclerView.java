/*
 * Puts a RecyclerView inside the pull-to-refresh base class and decides from the laid-out children
 * whether a pull may start at the top or at the bottom. Both checks treat a list with no adapter
 * or no items as ready. Both also depend on getFirstVisiblePosition, which reads the adapter
 * position of child 0. InternalRecyclerView passes overscrolls back to this wrapper through
 * OverscrollHelper.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.library.view.R;

/**
 * Pull-to-refresh wrapper around a vertical RecyclerView: ready to pull from the start when the
 * first item is fully shown at the top, and from the end when the last item is fully shown.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new InternalRecyclerView(context, attrs);
        // Without an id the framework neither saves nor restores the list's state.
        recyclerView.setId(R.id.recycler_view);
        return recyclerView;
    }

    /**
     * Child 0 is the topmost laid-out view. With no children the result is -1, and a child with no
     * adapter position also gives -1 (RecyclerView.NO_POSITION).
     */
    private int getFirstVisiblePosition() {
        View firstVisibleChild = getRefreshableView().getChildAt(0);
        if (firstVisibleChild != null) {
            return getRefreshableView().getChildAdapterPosition(firstVisibleChild);
        }
        return -1;
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView.Adapter<?> adapter = getRefreshableView().getAdapter();
        // An empty list can always be pulled.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        View firstVisibleChild = getRefreshableView().getChildAt(0);
        // Ready only when adapter position 0 is laid out and its top edge is not above the top
        // padding, so an item 0 scrolled partly out of view blocks the pull.
        return firstVisibleChild != null && getFirstVisiblePosition() == 0
                && firstVisibleChild.getTop() >= getRefreshableView().getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView.Adapter<?> adapter = getRefreshableView().getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        int childCount = getRefreshableView().getChildCount();
        // Assumes the children hold consecutive adapter positions, starting at the first one:
        // first position 10 with 5 children gives 14.
        int lastVisiblePosition = getFirstVisiblePosition() + childCount - 1;
        // With 15 items the last index is 14, so the end of the list is on screen; the check below
        // also requires that item to be fully shown above the bottom padding.
        if (lastVisiblePosition == adapter.getItemCount() - 1) {
            View lastVisibleChild = getRefreshableView().getChildAt(childCount - 1);
            return lastVisibleChild != null
                    && lastVisibleChild.getBottom() <= getRefreshableView().getHeight() - getRefreshableView().getPaddingBottom();
        }
        return false;
    }

    /**
     * Reports every overscroll to the pull-to-refresh wrapper after the RecyclerView's own
     * handling.
     */
    final class InternalRecyclerView extends RecyclerView {

        InternalRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Returns the RecyclerView's own result unchanged, and only then passes the deltas, scroll
         * offsets and touch flag on, with this wrapper as the target.
         */
        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshRecyclerView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return returnValue;
        }
    }
}
