/*
 * Loading view for the start of a horizontal list. Its hint follows the pull and release states
 * and is replaced by a progress bar while refreshing; onRefreshComplete returns to the resetState
 * look.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh.loading;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.hikconnect.library.view.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;

/**
 * <p>Loading view at the left of a horizontal list, shown when it is pulled from its start</p>
 */
public class PullToRefreshLefter extends LoadingLayout {

    private final TextView hintView;
    private final ProgressBar progressBar;

    public PullToRefreshLefter(Context context) {
        super(context, true, PullToRefreshBase.Orientation.HORIZONTAL);
        setContentView(R.layout.pull_to_refresh_lefter);
        hintView = (TextView) findViewById(R.id.lefter_hint);
        progressBar = (ProgressBar) findViewById(R.id.lefter_progress);
    }

    @Override
    public final void onPulling() {
        // Sets only the text; visibility is restored by resetState.
        hintView.setText(R.string.xlistview_lefter_hint_normal);
    }

    @Override
    public final void onReleaseToRefresh() {
        hintView.setText(R.string.xlistview_lefter_hint_ready);
    }

    @Override
    public final void onRefreshing() {
        // The hint is hidden, not emptied, so resetState only has to show it again and reset its
        // text.
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void resetState() {
        hintView.setText(R.string.xlistview_lefter_hint_normal);
        hintView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onRefreshComplete() {
        resetState();
    }
}
