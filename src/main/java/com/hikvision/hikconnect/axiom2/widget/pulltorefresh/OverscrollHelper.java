package com.hikvision.hikconnect.axiom2.widget.pulltorefresh;

import android.view.View;

/**
 * Lets a {@link PullToRefreshBase} show an elastic overscroll when its refreshable view is flung
 * past either end: the wrapper is scrolled by the overscrolled amount and springs back once the
 * refreshable view is back inside its range.
 */
public final class OverscrollHelper {

    private static final float DEFAULT_OVERSCROLL_SCALE = 1f;

    private OverscrollHelper() {
    }

    /**
     * For views whose scroll range is their own content (lists, recycler views): the range is
     * taken as 0, so only an overscroll before the start is shown.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
                                    int scrollY, boolean isTouchEvent) {
        overScrollBy(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
                                    int scrollY, int scrollRange, boolean isTouchEvent) {
        final int deltaValue;
        final int scrollValue;
        if (view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL) {
            deltaValue = deltaX;
            scrollValue = scrollX;
        } else {
            deltaValue = deltaY;
            scrollValue = scrollY;
        }

        // A drag is handled by the wrapper's own touch handling; only flings are shown here, and
        // never while a refresh is running.
        if (!view.isPullToRefreshOverScrollEnabled() || view.isRefreshing() || isTouchEvent) {
            return;
        }
        final IPullToRefresh.Mode mode = view.getMode();
        if (!mode.permitsPullToRefresh()) {
            return;
        }
        final int newScrollValue = deltaValue + scrollValue;
        if (newScrollValue < 0) {
            // Past the start
            if (mode.showHeaderLoadingLayout()) {
                if (view.getState() == IPullToRefresh.State.RESET) {
                    view.setState(IPullToRefresh.State.OVERSCROLLING);
                }
                view.setHeaderScroll((int) (DEFAULT_OVERSCROLL_SCALE * newScrollValue));
            }
        } else if (newScrollValue > scrollRange) {
            // Past the end
            if (mode.showFooterLoadingLayout()) {
                if (view.getState() == IPullToRefresh.State.RESET) {
                    view.setState(IPullToRefresh.State.OVERSCROLLING);
                }
                view.setHeaderScroll((int) (DEFAULT_OVERSCROLL_SCALE * (newScrollValue - scrollRange)));
            }
        } else if (Math.abs(newScrollValue) <= 1 || Math.abs(newScrollValue - scrollRange) <= 1) {
            // Back inside the range: spring back
            if (view.getState() == IPullToRefresh.State.OVERSCROLLING) {
                view.setState(IPullToRefresh.State.RESET);
            }
        }
    }

    static boolean isAndroidOverScrollEnabled(View view) {
        return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }
}
