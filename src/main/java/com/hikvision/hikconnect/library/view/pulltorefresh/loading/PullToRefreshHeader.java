/*
 * Header loading view for vertical lists, with an arrow, a progress bar, a hint and an optional
 * last-refresh time. The pull callbacks change the hint and toggle the arrow and progress bar, and
 * onRefreshComplete returns to the resetState look. The style chosen at construction decides
 * whether the time row is kept or hidden. The MORE style also uses the load-more texts and an
 * extra no-more hint.
 */
package com.hikvision.hikconnect.library.view.pulltorefresh.loading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.hikconnect.library.view.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;

/**
 * <p>Header for pull to refresh, contains with arrow,progress bar,show last refresh time</p>
 */
public class PullToRefreshHeader extends LoadingLayout {

    public enum Style {
        NORMAL, NO_TIME, MORE
    }

    private TextView arrowView;

    private TextView hintView;

    private TextView timeView;

    private ProgressBar progressBar;

    private ViewGroup timeLayout;

    private TextView hintMoreView;

    // header can show different style.
    private Style style = Style.NORMAL;

    public PullToRefreshHeader(Context context) {
        this(context, Style.NORMAL);
    }

    public PullToRefreshHeader(Context context, Style pullToRefreshHeaderStyle) {
        super(context, true, PullToRefreshBase.Orientation.VERTICAL);
        setContentView(R.layout.pull_to_refresh_header);

        arrowView = (TextView) this.findViewById(R.id.arrow_tv);
        hintView = (TextView) this.findViewById(R.id.header_hint);
        timeView = (TextView) this.findViewById(R.id.header_time);
        progressBar = (ProgressBar) this.findViewById(R.id.header_progress);
        timeLayout = (ViewGroup) this.findViewById(R.id.header_time_layout);
        hintMoreView = (TextView) this.findViewById(R.id.header_hint_more);

        // NO_TIME and MORE remove the time row from the layout. NORMAL keeps the row's space but
        // leaves it blank until setLastRefreshTime fills it.
        if (pullToRefreshHeaderStyle == Style.NO_TIME) {
            timeLayout.setVisibility(View.GONE);
        } else if (pullToRefreshHeaderStyle == Style.MORE) {
            timeLayout.setVisibility(View.GONE);
        } else {
            // hide time at first
            timeLayout.setVisibility(View.INVISIBLE);
        }
        this.style = pullToRefreshHeaderStyle;
    }

    @Override
    public final void onPulling() {
        if (style == Style.MORE) {
            hintView.setText(R.string.xlistview_header_hint_more);
        } else {
            hintView.setText(R.string.xlistview_header_hint_normal);
        }
        // The arrow is left INVISIBLE by resetState and GONE by onRefreshing, and comes back here
        // on each pull.
        arrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onRefreshing() {
        hintView.setText(R.string.xlistview_header_hint_loading);
        arrowView.setVisibility(View.GONE);
        // The progress bar stays visible until resetState hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReleaseToRefresh() {
        // MORE takes its ready text from the footer's strings instead of the header's.
        if (style == Style.MORE) {
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else {
            hintView.setText(R.string.xlistview_header_hint_ready);
        }
    }

    /**
     * The arrow goes INVISIBLE rather than GONE so the hint keeps its position; onPulling shows it
     * again.
     */
    @Override
    public final void resetState() {
        if (style == Style.MORE) {
            hintView.setText(R.string.xlistview_header_hint_more);
        } else {
            hintView.setText(R.string.xlistview_header_hint_normal);
        }
        arrowView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        hintMoreView.setVisibility(View.GONE);
    }

    @Override
    public final void onRefreshComplete() {
        resetState();
    }

    public final void onNoMore() {
        // Only the MORE style reacts here; the other styles leave the header unchanged.
        if (style == Style.MORE) {
            hintMoreView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_no_more);
        }
    }

    /**
     * Shows the time row in every style, including NO_TIME and MORE, which hid it at construction.
     */
    public void setLastRefreshTime(CharSequence label) {
        timeView.setText(label);
        timeLayout.setVisibility(View.VISIBLE);
    }
}
