/*
 * Wraps a PinnedSectionListView in the pull-to-refresh base class, which builds the inner list
 * through createRefreshableView.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh wrapper around a {@link PinnedSectionListView}.
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshAdapterViewBase<PinnedSectionListView> {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView listView = new PinnedSectionListView(context, attrs);
        // Giving the inner list the framework list id lets Android keep its saved state when the
        // view is recreated.
        listView.setId(android.R.id.list);
        return listView;
    }
}
