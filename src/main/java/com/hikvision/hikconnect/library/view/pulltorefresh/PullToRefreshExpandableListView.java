/*
 * Wraps an ExpandableListView in the pull-to-refresh base class. The base class asks
 * createRefreshableView for the inner list, and setAdapter passes an adapter straight to that
 * list.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh wrapper around an ExpandableListView.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setAdapter(ExpandableListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context, attrs);
        // The fixed framework list id lets Android save and restore the inner list's state, such
        // as which groups are expanded.
        listView.setId(android.R.id.list);
        return listView;
    }
}
