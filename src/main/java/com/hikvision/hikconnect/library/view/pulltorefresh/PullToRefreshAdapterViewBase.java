package com.hikvision.hikconnect.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh base for list-like views: ready to pull from the start when the first item is
 * fully shown at the top, and from the end when the last item is fully shown at the bottom.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * The empty view is shown by the list in place of its items while the adapter is empty; one
     * that has no parent yet is laid over the list.
     */
    public final void setEmptyView(View emptyView) {
        if (emptyView.getParent() == null) {
            ((ViewGroup) getRefreshableView().getParent()).addView(emptyView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        final Adapter adapter = getRefreshableView().getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (getRefreshableView().getFirstVisiblePosition() <= 1) {
            final View firstVisibleChild = getRefreshableView().getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= getRefreshableView().getTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final Adapter adapter = getRefreshableView().getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        final int lastItemPosition = getRefreshableView().getCount() - 1;
        final int lastVisiblePosition = getRefreshableView().getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition - getRefreshableView().getFirstVisiblePosition();
            final View lastVisibleChild = getRefreshableView().getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= getRefreshableView().getBottom();
            }
        }
        return false;
    }
}
