/*
 * Footer loading view for vertical lists that changes its hint text, loading row and extra hint as
 * the pull state changes. The pull callbacks set the hint text, and onRefreshing replaces the hint
 * with the loading row. resetState, which onRefreshComplete also uses, restores all three. The
 * style passed at construction only changes what onNoMore shows.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh.loading;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.library.view.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;

/**
 * <p>Footer under listview when pull</p>
 */
public class PullToRefreshFooter extends LoadingLayout {

    /**
     * NORMAL only changes the hint text in onNoMore, MORE also shows the extra hint, and
     * EMPTY_NO_MORE hides the hint instead.
     */
    public enum Style {
        NORMAL, MORE, EMPTY_NO_MORE
    }

    private TextView hintView, hintMoreView;
    private LinearLayout loadingLayout;
    // Footer can show different style.
    private Style style = Style.NORMAL;

    public PullToRefreshFooter(Context context) {
        this(context, Style.NORMAL);
    }

    public PullToRefreshFooter(Context context, Style pullToRefreshHeaderStyle) {
        super(context, false, PullToRefreshBase.Orientation.VERTICAL);
        setContentView(R.layout.pull_to_refresh_footer);

        loadingLayout = (LinearLayout) findViewById(R.id.footer_loading_layout);
        hintView = (TextView) findViewById(R.id.footer_hint);
        hintMoreView = (TextView) findViewById(R.id.footer_hint_more);
        this.style = pullToRefreshHeaderStyle;
    }

    @Override
    public final void onPulling() {
        hintView.setText(R.string.xlistview_footer_hint_normal);
    }

    @Override
    public final void onRefreshing() {
        hintView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReleaseToRefresh() {
        hintView.setText(R.string.xlistview_footer_hint_ready);
    }

    @Override
    public final void resetState() {
        hintView.setText(R.string.xlistview_footer_hint_normal);
        hintView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        hintMoreView.setVisibility(View.GONE);
    }

    @Override
    public final void onRefreshComplete() {
        resetState();
    }

    /**
     * The no-more text is set even when the hint is hidden. onPulling brings back the normal text,
     * and resetState also makes the hint visible again.
     */
    public final void onNoMore() {
        if (style == Style.MORE) {
            hintMoreView.setVisibility(View.VISIBLE);
        } else if (style == Style.EMPTY_NO_MORE) {
            hintView.setVisibility(View.GONE);
        }
        hintView.setText(R.string.xlistview_footer_no_more);
    }

}
