/*
 * Hosts a RemoteFileTimeBar as its first child and drives it two ways. A one-finger drag scrolls
 * it. A two-finger horizontal pinch resizes the bar and keeps the scroll position at the same
 * fraction of the scrollable range. onTouch reports each gesture to a TimeScrollBarScrollListener
 * as start, scroll and end. After a drag, a Handler polls scrollX every 100 ms and reports the end
 * once a fling has stopped. While the zooming flag is set, onScrolled reports are held back and
 * onLayout re-applies the target scroll after the bar lays out again. onMeasure passes the view's
 * width on to the bar as its screenWidth.
 */
package com.hikvision.hikconnect.playui.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.yslog.YsLog;

/**
 * 时间条的scrollview，支持双指放大缩小时间刻度。
 *
 */
public class TimeBarHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener {

    ///HorizontalScrollView自身的测量宽度
    private int viewWidth;

    /**
     * When false, onTouch consumes every event, so HorizontalScrollView's own touch handling never
     * runs and the bar cannot be dragged.
     */
    private boolean enabled = true;

    ///上次检查时记录的滚动位置，用于判断滚动是否停止
    private int lastScrollX = 0;
    private Context context;
    private Handler handler;
    /**
     * Set once onScrollStart has fired for a one-finger drag and cleared on each ACTION_DOWN; on
     * lift it decides whether the end-of-scroll polling starts.
     */
    private boolean listenerNotified = false;
    private TimeScrollBarScrollListener scrollListener;
    ///双指放大缩小时间条时两指的初始距离
    private float initialSpan;
    ///双指操作之前scrollview滑动到时间条宽度的比例
    private float scrollRatio;
    ///双指放大缩小后再改变时间条宽度scrollview的目标滑动距离
    private float targetScrollX;
    /**
     * True from the first two-finger move of a pinch until ACTION_UP or ACTION_CANCEL; it
     * suppresses drag handling, onScrolled reports and drives the scroll re-apply in onLayout.
     */
    private boolean zooming = false;

    public TimeBarHorizontalScrollView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        setOnTouchListener(this);

        // Message 0x110 compares the current scrollX with the last one seen; if they differ it
        // stores the new value and checks again in 100 ms. Example: lift at 500 with lastScrollX
        // 0, the fling reaches 700, then 700 again, and onScrollEnd fires on that third check.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x110:
                        int scrollX = TimeBarHorizontalScrollView.this.getScrollX();
                        if (lastScrollX == scrollX) {
                            if (scrollListener != null)
                                scrollListener.onScrollEnd();
                        } else {
                            lastScrollX = scrollX;
                            // Clears any pending check first, so only one poll runs at a time.
                            handler.removeMessages(0x110);
                            handler.sendMessageDelayed(handler.obtainMessage(0x110), 100);
                        }
                        break;
                }
            }
        };
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void setTimeScrollBarScrollListener(TimeScrollBarScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (!enabled)
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listenerNotified = false;
                initialSpan = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move with exactly two pointers returns true below, so the scroll view never
                // drags itself during a pinch.
                if (event.getPointerCount() == 2) {
                    float x1 = event.getX(0);
                    float x2 = event.getX(1);
                    float hYDistance = Math.abs(event.getY(0) - event.getY(1));
                    // Only fingers within 50 dp of each other vertically count as a pinch; other
                    // two-finger moves are consumed but change nothing.
                    if (hYDistance < Utils.dpToPx(context, 50)) {
                        View content = getChildAt(0);
                        if (content instanceof RemoteFileTimeBar) {
                            final RemoteFileTimeBar timeBar = (RemoteFileTimeBar) content;
                            // The first pinch move records the baseline span and bar width, and
                            // the scroll position as a fraction of the scrollable range (scrollX
                            // over bar width minus view width).
                            if (initialSpan == 0) {
                                initialSpan = Math.abs(x1 - x2);
                                timeBar.lastWidth = timeBar.getWidth();
                                scrollRatio = this.getScrollX() / (timeBar.getLastWidth() - viewWidth);
                                zooming = true;
                                listenerNotified = false;
                                if (scrollListener != null)
                                    scrollListener.onScrollStart();
                            } else {
                                // The finger span relative to the start; for example 300 px now
                                // against 200 px at the start gives 1.5, so the bar grows by half.
                                float scale = Math.abs(x1 - x2) / initialSpan;
                                if (scale != 1) {
                                    timeBar.viewWidth = timeBar.lastWidth * scale;
                                    //实际生效的缩放倍数，超出上下限时按边界值计算
                                    float ratio = scale;
                                    // Clamps the new width between pointWidth and timeBarHeight.
                                    // ratio is recomputed from the clamped width, so the scroll
                                    // target matches the width actually used.
                                    if (timeBar.viewWidth < timeBar.pointWidth) {
                                        ratio = timeBar.pointWidth / timeBar.lastWidth;
                                        timeBar.viewWidth = timeBar.pointWidth;
                                        timeBar.rightEdge = (int) (timeBar.viewWidth - timeBar.halfPointWidth);
                                        timeBar.requestLayout();
                                    } else if (timeBar.viewWidth > timeBar.timeBarHeight) {
                                        ratio = timeBar.timeBarHeight / timeBar.lastWidth;
                                        timeBar.viewWidth = timeBar.timeBarHeight;
                                        timeBar.rightEdge = (int) (timeBar.viewWidth - timeBar.halfPointWidth);
                                        timeBar.requestLayout();
                                    } else {
                                        timeBar.rightEdge = (int) (timeBar.viewWidth - timeBar.halfPointWidth);
                                        timeBar.requestLayout();
                                    }
                                    // Keeps the same fraction of the new scrollable range.
                                    // Example: lastWidth 2000, ratio 1.5, viewWidth 1000,
                                    // scrollRatio 0.3 gives (3000 − 1000) × 0.3 = 600.
                                    targetScrollX = (timeBar.getLastWidth() * ratio - viewWidth) * scrollRatio;
                                    this.scrollTo((int) targetScrollX, 0);
                                }
                            }
                        }
                    }
                    return true;
                }
                // Once a pinch has started, later one-finger moves are consumed until lift, so the
                // bar does not jump when one finger leaves first.
                if (zooming)
                    return true;

                // Fires onScrollStart only on the first drag move of a gesture.
                if (!listenerNotified) {
                    if (scrollListener != null)
                        scrollListener.onScrollStart();
                    listenerNotified = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A pinch ends by clearing the flag and reporting onScrollEnd 300 ms later, with
                // an AppBtnEvent logged; no polling is started for it.
                if (zooming) {
                    zooming = false;
                    //延迟300ms通知滚动结束
                    if (scrollListener != null) {
                        postDelayed(new Runnable() {
                            public void run() {
                                scrollListener.onScrollEnd();
                                YsLog.log(new AppBtnEvent(120010));
                            }
                        }, 300);
                    }
                }

                // A drag ends by replacing any pending check with an immediate one, which starts
                // the polling loop that waits out the fling.
                if (listenerNotified) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0x110;
                    handler.removeMessages(msg.what);
                    handler.sendMessage(msg);
                    YsLog.log(new AppBtnEvent(120009));
                }
                break;
        }
        // Returning false lets HorizontalScrollView's onTouchEvent perform the normal drag and
        // fling.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every touch, so gestures reach this view's listener instead of the time bar.
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scrolls made by scrollTo during a pinch are not reported; the listener gets the new
        // scrollX only for drags and flings.
        if (scrollListener != null && !zooming)
            scrollListener.onScrolled(l);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the measure spec; it is the visible width used in the zoom math and
        // passed to the bar.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildAt(0) instanceof RemoteFileTimeBar) {
            RemoteFileTimeBar timeBar = (RemoteFileTimeBar) getChildAt(0);

            //当viewWidth已改变时，重新设置与屏幕宽度相关的数据
            if (timeBar.screenWidth != (float) viewWidth) {
                timeBar.screenWidth = (float) viewWidth;
                timeBar.refresh();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        //缩放过程中布局后scrollView滚动到指定距离。
        if (zooming) {
            this.scrollTo((int) targetScrollX, 0);
        }
    }

    /**
     * 时间条滚动事件监听。
     */
    public interface TimeScrollBarScrollListener {
        void onScrollStart();

        /**
         * distance is the new horizontal scroll offset, not a delta.
         */
        void onScrolled(int distance);

        void onScrollEnd();
    }
}
