package com.hikvision.hikconnect.library.view.pulltorefresh;

import android.view.View;

/**
 * The pull-to-refresh contract: a refreshable view that can be pulled from its start (header) or
 * its end (footer) to ask for a refresh.
 */
public interface IPullToRefresh<T extends View> {

    /**
     * Which ends of the refreshable view can be pulled.
     */
    enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * The state of a pull: idle, being pulled, pulled far enough to refresh on release,
     * refreshing after a release, or refreshing because the code asked for it.
     */
    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    Mode getMode();

    void setMode(Mode mode);

    State getState();

    T getRefreshableView();

    boolean isRefreshing();

    void onRefreshComplete();

    void setRefreshing(boolean doScroll);

    void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<T> listener);

    void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing);

    /**
     * Told of every change of the pull state, with the end being pulled.
     */
    interface OnPullEventListener<V extends View> {
        default void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction) {
        }
    }
}
