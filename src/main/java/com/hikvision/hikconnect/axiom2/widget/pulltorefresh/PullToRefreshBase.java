/*
 * A pull starts in onInterceptTouchEvent, which takes the gesture from the child once the content
 * is at an end and the finger has moved past the touch slop along the pull axis. That step also
 * fixes currentMode to the one end being pulled. onTouchEvent then feeds each move to pullEvent,
 * which scrolls this layout and switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH. A release
 * in RELEASE_TO_REFRESH goes through setState to onRefreshing, which animates the loading layout
 * into view and calls the listener. onRefreshComplete or any reset scrolls back to 0 through the
 * Scroller and computeScroll. setLoadingLayoutCreator must run before a pull reaches
 * currentLayout, or that throws IllegalStateException.
 */
package com.hikvision.hikconnect.axiom2.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.loading.LoadingLayout;

/**
 * Base of the pull-to-refresh views: a LinearLayout holding the header loading layout, the
 * refreshable view (in a wrapper) and the footer loading layout. The header and footer sit outside
 * the visible area (negative padding); pulling the refreshable view past its start or end scrolls
 * this layout so that the header or footer shows, and releasing it far enough starts a refresh,
 * which the {@link OnRefreshListener} is told about. {@link #onRefreshComplete()} ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

    /**
     * The scroll direction of the refreshable view.
     */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Told when a pull starts a refresh; headerOrFooter is true for a pull from the start.
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * Called from onRefreshing for both a released pull and setRefreshing; headerOrFooter is
         * false only when currentMode is PULL_FROM_END, so a refresh started by setRefreshing
         * always reports true.
         */
        void onRefresh(PullToRefreshBase<V> refreshView, boolean headerOrFooter);
    }

    /**
     * Makes the header (isHeader true) and the footer loading layouts.
     */
    public abstract static class LoadingLayoutCreator {
        /**
         * Called by updateUIForMode on every mode or creator change, after the previous layouts
         * are removed; each call's result is added to this view, so it must not already have a
         * parent.
         */
        public abstract LoadingLayout createLoadingLayout(Context context, boolean isHeader);
    }

    // The pull moves the layout by the finger distance divided by this
    private static final float FRICTION = 2.0f;
    /**
     * Length of every animated scroll: springing back on reset, and bringing the loading layout
     * into view when a refresh starts or a drag during a refresh ends.
     */
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * mode is which ends may be pulled; currentMode is the single end being pulled or refreshing
     * now. It is never BOTH, because updateUIForMode maps BOTH to PULL_FROM_START and a drag sets
     * the real end.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;

    private T refreshableView;
    /**
     * Sized to this layout's full extent by refreshLoadingViewsSize, so the refreshable view fills
     * the visible area while header and footer stay outside it.
     */
    private FrameLayout refreshableViewWrapper;

    private LoadingLayoutCreator loadingLayoutCreator;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    private OnRefreshListener<T> onRefreshListener;

    private boolean scrollingWhileRefreshingEnabled = false;
    /**
     * Checked only when a pull starts (isReadyForPull, onInterceptTouchEvent); turning it off does
     * not stop a footer refresh already running.
     */
    private boolean footerRefreshEnabled = true;

    /**
     * Minimum finger travel, in pixels, before a move along the pull axis is taken as a pull.
     */
    private final int touchSlop;
    /**
     * initialMotion is where the gesture went down, and lastMotion is the newest finger position;
     * pullEvent scrolls by their difference along the pull axis.
     */
    private float lastMotionX, lastMotionY;
    private float initialMotionX, initialMotionY;
    private boolean isBeingDragged = false;

    /**
     * Drives smoothScrollTo; computeScroll applies its offsets frame by frame.
     */
    private final Scroller scroller;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        // init calls the abstract createRefreshableView and getPullToRefreshScrollDirection from
        // inside the constructor, so subclass fields are not yet initialised when those run.
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        // No creator can be set yet, so this only records the mode and currentMode; the loading
        // layouts are built once setLoadingLayoutCreator is called.
        setMode(mode);
    }

    private void init(Context context, AttributeSet attrs) {
        // The LinearLayout stacks header, wrapper and footer along the pull axis, so scrolling
        // along that axis reveals one of the loading layouts.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView skips the override below, which would put the wrapper inside the
        // refreshable view; later the header goes in at index 0 and the footer at the end, giving
        // header, wrapper, footer.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Children declared in XML go into the refreshable view when it is a ViewGroup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children inflated from XML arrive here after init has created the refreshable view.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * Used by isReadyForPull and onInterceptTouchEvent; true means the content cannot scroll
     * further that way, so a pull moves this layout instead.
     */
    protected abstract boolean isScrolledToTop();

    protected abstract boolean isScrolledToBottom();

    @Override
    public final T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public final Mode getMode() {
        return mode;
    }

    @Override
    public final void setMode(Mode mode) {
        // An unchanged mode returns early, so the loading layouts are not rebuilt.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    @Override
    public final State getState() {
        return state;
    }

    @Override
    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    @Override
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    @Override
    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    /**
     * Whether pulling from the end may start a refresh (for example, off when there is no more to
     * load).
     */
    public final void setFooterRefreshEnabled(boolean enabled) {
        footerRefreshEnabled = enabled;
    }

    public final boolean isPullToRefreshOverScrollEnabled() {
        // Overscroll effects follow the refreshable view's own over-scroll mode: anything but
        // OVER_SCROLL_NEVER enables them.
        return OverscrollHelper.isAndroidOverScrollEnabled(refreshableView);
    }

    public final void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
        loadingLayoutCreator = creator;
        // Rebuilds the layouts at once; a null creator leaves none.
        updateUIForMode();
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * The current header layout (none when the mode shows no header).
     */
    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        proxy.addLayout(headerLayout);
        return proxy;
    }

    @Override
    public final void onRefreshComplete() {
        // Only a running refresh is ended; in any other state nothing changes.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * Starts a refresh from the code, as if the header had been pulled and released; the header is
     * scrolled into view when doScroll is true.
     */
    @Override
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            // A refresh from code always uses the header end. When the mode has no header,
            // onRefreshing finds no layout and only calls the listener.
            currentMode = Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    final void setState(State state) {
        setState(state, true);
    }

    private void setState(State state, boolean doScroll) {
        // The state is set before the handlers run, so isRefreshing is already true when the
        // listener is called. A listener that calls onRefreshComplete at once therefore resets
        // straight away.
        this.state = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                // currentLayout throws when the current end has no loading layout, for example
                // before a creator is set.
                currentLayout().onPull();
                break;
            case RELEASE_TO_REFRESH:
                currentLayout().onRelease();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(doScroll);
                break;
            case OVERSCROLLING:
                // Nothing to show: the overscroll only moves the layout
                break;
        }
    }

    private LoadingLayout currentLayout() {
        // Any currentMode other than PULL_FROM_END, including PULL_FROM_START and DISABLED,
        // selects the header.
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        if (layout == null) {
            throw new IllegalStateException("No loading layout: call setLoadingLayoutCreator first");
        }
        return layout;
    }

    private void onReset() {
        // Clears a drag, so that a reset from code in the middle of a gesture stops the rest of it
        // from moving the layout.
        isBeingDragged = false;
        if (headerLayout != null) {
            headerLayout.onReset();
        }
        if (footerLayout != null) {
            footerLayout.onReset();
        }
        // Animates back to 0, which puts header and footer behind the negative padding again.
        smoothScrollTo(0);
    }

    private void onRefreshing(boolean doScroll) {
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        if (layout != null) {
            layout.onRefreshing();
        }
        if (doScroll && layout != null) {
            int size = layout.getContentSize(getPullToRefreshScrollDirection());
            // Example: a header content size of 60 gives a target of -60, showing exactly the
            // header; a footer of 40 gives +40.
            smoothScrollTo(currentMode == Mode.PULL_FROM_END ? size : -size);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this, currentMode != Mode.PULL_FROM_END);
        }
    }

    /**
     * Rebuilds the header and footer for the mode and hides them behind negative padding.
     */
    private void updateUIForMode() {
        // removeViewInLayout skips a layout pass per removal; a single requestLayout follows once
        // the new layouts are in.
        if (headerLayout != null && headerLayout.getParent() == this) {
            removeViewInLayout(headerLayout);
        }
        if (footerLayout != null && footerLayout.getParent() == this) {
            removeViewInLayout(footerLayout);
        }
        headerLayout = null;
        footerLayout = null;
        if (loadingLayoutCreator != null) {
            if (mode.showHeaderLoadingLayout()) {
                // Inserted at index 0, before the wrapper.
                headerLayout = loadingLayoutCreator.createLoadingLayout(getContext(), true);
                super.addView(headerLayout, 0, loadingLayoutParams());
            }
            if (mode.showFooterLoadingLayout()) {
                footerLayout = loadingLayoutCreator.createLoadingLayout(getContext(), false);
                // Appended after the wrapper.
                super.addView(footerLayout, -1, loadingLayoutParams());
            }
        }
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
        requestLayout();
        // Posted so that the sizes are read after the next layout pass has measured the new
        // children.
        post(this::refreshLoadingViewsSize);
    }

    private LinearLayout.LayoutParams loadingLayoutParams() {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The wrapper must follow this view's new size, and the padding must follow the loading
        // layouts' sizes.
        post(this::refreshLoadingViewsSize);
    }

    /**
     * The wrapper takes this view's whole size; header and footer are pushed out of sight by
     * negative padding of their own size.
     */
    private void refreshLoadingViewsSize() {
        Orientation orientation = getPullToRefreshScrollDirection();
        int headerSize = headerLayout != null ? measuredSize(headerLayout, orientation) : 0;
        int footerSize = footerLayout != null ? measuredSize(footerLayout, orientation) : 0;
        // Example, vertical: a 60px header and 40px footer give top padding -60 and bottom padding
        // -40. The wrapper, set to this view's height, then exactly fills what shows, and left and
        // right padding stay as they were.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
        if (orientation == Orientation.HORIZONTAL) {
            if (lp.width != getWidth()) {
                lp.width = getWidth();
                refreshableViewWrapper.requestLayout();
            }
            setPadding(-headerSize, getPaddingTop(), -footerSize, getPaddingBottom());
        } else {
            if (lp.height != getHeight()) {
                lp.height = getHeight();
                refreshableViewWrapper.requestLayout();
            }
            setPadding(getPaddingLeft(), -headerSize, getPaddingRight(), -footerSize);
        }
    }

    private int measuredSize(View v, Orientation orientation) {
        if (orientation == Orientation.HORIZONTAL) {
            // Not laid out yet: measured unbounded along the pull axis and at most this view's
            // size across it, to get its natural size.
            if (v.getWidth() == 0) {
                v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
                return v.getMeasuredWidth();
            }
            return v.getWidth();
        }
        if (v.getHeight() == 0) {
            v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return v.getMeasuredHeight();
        }
        return v.getHeight();
    }

    private boolean isReadyForPull() {
        // DISABLED falls to the default and never allows a pull.
        switch (mode) {
            case PULL_FROM_START:
                return isScrolledToTop();
            case PULL_FROM_END:
                return footerRefreshEnabled && isScrolledToBottom();
            case BOTH:
                return isScrolledToTop() || (footerRefreshEnabled && isScrolledToBottom());
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // With pull-to-refresh disabled, every touch goes to the children.
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getAction();
        // The end of a gesture clears the drag; onTouchEvent handles the release itself.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag is taken, every later event of the gesture is kept here without rechecking
        // the slop.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // While refreshing, a touch is taken from the refreshable view unless scrolling is
                // allowed then.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    // Takes the gesture so that the list cannot be scrolled while a refresh is
                    // shown.
                    return true;
                }
                if (isReadyForPull()) {
                    final float x = event.getX(), y = event.getY();
                    final float diff, oppositeDiff;
                    if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
                        diff = x - lastMotionX;
                        oppositeDiff = y - lastMotionY;
                    } else {
                        diff = y - lastMotionY;
                        oppositeDiff = x - lastMotionX;
                    }
                    final float absDiff = Math.abs(diff);
                    // Travel must exceed both the slop and the cross-axis travel, so diagonal
                    // swipes stay with the child. Example: with slop 8, diff 12 and opposite 5
                    // passes; diff 12 and opposite 15 does not.
                    if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {
                        // A positive diff means the finger moved toward the end (down or right),
                        // which uncovers the header; a negative diff at the bottom uncovers the
                        // footer.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isScrolledToTop()) {
                            // Only lastMotion moves here; initialMotion stays at the DOWN point,
                            // so the first pullEvent already counts the travel used to cross the
                            // slop.
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        } else if (mode.showFooterLoadingLayout() && footerRefreshEnabled
                                && diff <= -1f && isScrolledToBottom()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Records the pull origin for a possible pull and clears any earlier drag, so each
                // gesture starts afresh.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
        }
        // True hands this gesture to onTouchEvent and sends the child a cancel.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        // Consumes every event while a refresh runs and scrolling is not allowed, so the refresh
        // position is not disturbed.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        // A DOWN that starts on a screen edge is left to others.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    // lastMotion is updated before pullEvent, which reads it.
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    // Claiming the DOWN keeps the rest of the gesture coming to this view.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A release past the threshold starts a refresh only when a listener is set;
                    // without one it falls through to a reset.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    // A release while a refresh runs puts the loading layout back in view.
                    if (isRefreshing()) {
                        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
                        int size = layout != null ? layout.getContentSize(getPullToRefreshScrollDirection()) : 0;
                        smoothScrollTo(currentMode == Mode.PULL_FROM_END ? size : -size);
                        return true;
                    }
                    // A release short of the threshold springs back and resets the loading
                    // layouts.
                    setState(State.RESET);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Moves the layout with the finger and switches between "pull" and "release to refresh" at
     * the loading layout's size.
     */
    private void pullEvent() {
        final float initialMotionValue, lastMotionValue;
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            initialMotionValue = initialMotionX;
            lastMotionValue = lastMotionX;
        } else {
            initialMotionValue = initialMotionY;
            lastMotionValue = lastMotionY;
        }
        final int newScrollValue;
        final LoadingLayout layout;
        if (currentMode == Mode.PULL_FROM_END) {
            // Pull from the end counts only finger travel toward the start, divided by FRICTION.
            // Example: the finger moves up 90px, giving round(90 / 2) = 45, which shows 45px of
            // footer.
            newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
            layout = footerLayout;
        } else {
            // Pull from the start counts only travel toward the end. Example: the finger moves
            // down 90px, giving round(-90 / 2) = -45, which shows 45px of header.
            newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
            layout = headerLayout;
        }
        setHeaderScroll(newScrollValue);
        // During a refresh the layout still follows the finger, but the state is left alone.
        if (newScrollValue != 0 && !isRefreshing() && layout != null) {
            final int itemDimension = layout.getContentSize(getPullToRefreshScrollDirection());
            // The threshold is the layout's content size. Example with 60: |scroll| 45 gives
            // PULL_TO_REFRESH, and 61 gives RELEASE_TO_REFRESH; going back to 60 or less returns
            // to PULL_TO_REFRESH.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * Scrolls this layout so that |value| pixels of the header (negative) or footer (positive)
     * show.
     */
    final void setHeaderScroll(int value) {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            // Negative values scroll content right or down, uncovering the header placed before
            // the wrapper.
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    private void smoothScrollTo(int scrollValue) {
        // Stops any running animation so the new one starts from the current position.
        scroller.forceFinished(true);
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            scroller.startScroll(getScrollX(), 0, scrollValue - getScrollX(), 0, SMOOTH_SCROLL_DURATION_MS);
        } else {
            scroller.startScroll(0, getScrollY(), 0, scrollValue - getScrollY(), SMOOTH_SCROLL_DURATION_MS);
        }
        // Schedules computeScroll for the next frame.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame schedules the next until the Scroller reports it has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
