/*
 * Slides a row left by scrolling its own content: the second child is laid out just past the right
 * edge, and scrolling by up to its width brings it into view. A horizontal drag is claimed in
 * onInterceptTouchEvent and followed in onTouchEvent. On release the row snaps open or closed with
 * a Scroller that computeScroll advances frame by frame. A static field holds the open row, so
 * opening one closes the previous one and reset() can close whichever is open. Listeners hear of
 * each swipe start, of open and close state changes, and of taps on the menu.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * List row that can be swiped left to reveal a menu. The first child is the row content, the
 * second the menu laid out to its right; a tap on the revealed menu is reported as onClick.
 * Only one row is open at a time.
 */
public class SwipeDragLayout extends FrameLayout {

    public interface SwipeListener {
        default void onSwipe() {
        }

        default void onOpened() {
        }

        default void onClosed() {
        }

        default void onClick() {
        }
    }

    /**
     * Shared by all instances; cleared when that row closes or leaves the window.
     */
    private static SwipeDragLayout openLayout;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final Scroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    private boolean dragging;
    /**
     * Tracks state so onOpened and onClosed fire only on a change, not on every open or close
     * call.
     */
    private boolean opened;
    private float downX;
    private float downY;
    /**
     * X of the previous move event; each move scrolls by the distance from it.
     */
    private float lastX;

    public SwipeDragLayout(Context context) {
        this(context, null);
    }

    public SwipeDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Closes the row that is open, if any.
     */
    public static void reset() {
        if (openLayout != null) {
            openLayout.close(false);
        }
    }

    /**
     * Sets the row's listener: the rows call this on every bind, and a kind's own listener
     * replaces the one its base bind set, so a reused row acts only for the device it shows.
     */
    public void addListener(SwipeListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    public void close(boolean smooth) {
        // Scrolls back even when not marked open, so a half-dragged row returns to 0; close(false)
        // jumps there without animation.
        smoothScrollTo(0, smooth);
        if (opened) {
            opened = false;
            for (SwipeListener listener : listeners) {
                listener.onClosed();
            }
        }
        if (openLayout == this) {
            openLayout = null;
        }
    }

    private void open() {
        // Keeps at most one row open: any other open row animates closed first.
        if (openLayout != null && openLayout != this) {
            openLayout.close(true);
        }
        openLayout = this;
        smoothScrollTo(menuWidth(), true);
        if (!opened) {
            opened = true;
            for (SwipeListener listener : listeners) {
                listener.onOpened();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View menu = menuView();
        if (menu != null) {
            // Taps on the menu report onClick to the listeners and then close the row with
            // animation.
            menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (SwipeListener listener : listeners) {
                        listener.onClick();
                    }
                    close(true);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openLayout == this) {
            // Closes without animation, so the static field does not keep holding a detached row.
            close(false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menuView();
        if (menu != null) {
            int width = right - left;
            // Places the menu at x = width, just outside the row, so a scrollX of up to the menu's
            // width reveals it.
            menu.layout(width, menu.getTop(), width + menu.getMeasuredWidth(), menu.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuView() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A touch during the snap animation stops it where it is, so the row can be
                // grabbed mid-way.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Claims the gesture only after it moves more than the touch slop and more
                // sideways than vertically, leaving vertical scrolling to the parent.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag();
                    lastX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true keeps the rest of the gesture coming here when no child took the
                // down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // Moving the finger left raises scrollX: scrollX 0, lastX 200 and x 170 give
                    // 30, then clamped to 0..menu width.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Snaps at the halfway point: with a 120 px menu, scrollX 70 opens and 60 or
                    // less closes.
                    if (getScrollX() > menuWidth() / 2) {
                        open();
                    } else {
                        close(true);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    private void startDrag() {
        dragging = true;
        // Stops the parent, such as a list, from intercepting the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        for (SwipeListener listener : listeners) {
            listener.onSwipe();
        }
    }

    private void smoothScrollTo(int x, boolean smooth) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (smooth) {
            // Animates from the current offset to x; any running animation was aborted first so
            // the two do not compete.
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
            invalidate();
        } else {
            scrollTo(x, 0);
        }
    }

    private View menuView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int menuWidth() {
        View menu = menuView();
        // Width after layout; before the menu has been laid out this is 0, so a drag cannot move
        // the row.
        return menu == null ? 0 : menu.getWidth();
    }
}
