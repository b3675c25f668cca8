/*
 * Adds pull-to-refresh to an expandable list. A header row is measured and hidden above the list
 * with negative top padding equal to its height. dispatchTouchEvent follows a vertical drag that
 * starts while the list is at its top and moves headerStatus between DONE, PULL_REFRESH,
 * RELEASE_REFRESH and REFRESHING; updateHeader then draws the header for that status on every
 * touch event. The header moves at a third of the finger's travel, and previousHeaderStatus lets
 * the arrow flip play only on a change between the pull and release states.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.NetStatusUtil;

public class ChannelExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    //下拉刷新的时候，需要显示的界面content
    private LinearLayout headerView;
    private ImageView arrowView;
    private ImageView progressView;
    private TextView infoView;
    private int headerHeight;
    private HEADER_VIEW_STATUS headerStatus = HEADER_VIEW_STATUS.DONE;
    private HEADER_VIEW_STATUS previousHeaderStatus = HEADER_VIEW_STATUS.DONE;

    /**
     * Y of the touch where tracking began; both status thresholds and header padding are measured
     * from it.
     */
    private int touchStartY;
    /**
     * Set from onScroll; 0 means the header row, added first, is the first visible position, so
     * the list is at its top.
     */
    private int firstVisibleItem = 0;
    private boolean touchTracking = false;

    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private RotateAnimation spinAnimation;
    private ChannelListViewCallback listener;


    public ChannelExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ChannelExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        createAnimations();
        setOnScrollListener(this);
        createHeaderView();
    }

    private void createAnimations() {
        // Rotations pivot on the arrow's centre, and fill-after keeps the arrow where the flip
        // ended until its animation is cleared.
        flipUpAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setDuration(300);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setDuration(300);
        flipDownAnimation.setFillAfter(true);

        // One turn per second at constant speed, repeating until updateHeader clears
        // progressView's animation.
        spinAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1000);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setFillAfter(true);
        spinAnimation.setFillBefore(true);
    }

    /**
     * 创建下拉刷新布局头
     */
    private void createHeaderView() {
        headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.camera_list_header, null);
        arrowView = (ImageView) headerView.findViewById(R.id.channel_header_arrow_imageview);
        progressView = (ImageView) headerView.findViewById(R.id.channel_header_progressbar);
        infoView = (TextView) headerView.findViewById(R.id.channel_header_info1_textview);

        // The header has no parent yet, so it is measured by hand to learn its height before being
        // hidden.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        // Negative top padding equal to the height pushes the whole header above the first row;
        // updateHeader reduces it as the user pulls.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);

        addHeaderView(headerView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        try {
            int y = (int) e.getY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking begins only when the list is at its top; ACTION_MOVE repeats this
                    // check so a drag that reaches the top mid-gesture counts from that point.
                    if (firstVisibleItem == 0 && !touchTracking) {
                        touchTracking = true;
                        touchStartY = y;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (firstVisibleItem == 0 && !touchTracking) {
                        touchTracking = true;
                        touchStartY = y;
                    }
                    int offset = y - touchStartY;
                    if (headerStatus != HEADER_VIEW_STATUS.REFRESHING && touchTracking) {
                        switch (headerStatus) {
                            case PULL_REFRESH:
                                if (offset < 0) {
                                    headerStatus = HEADER_VIEW_STATUS.DONE;
                                } else if (offset / 3.0f >= headerHeight) {
                                    headerStatus = HEADER_VIEW_STATUS.RELEASE_REFRESH;
                                }
                                break;
                            case RELEASE_REFRESH:
                                if (offset < 0) {
                                    headerStatus = HEADER_VIEW_STATUS.DONE;
                                } else if (offset / 3.0f < headerHeight) {
                                    headerStatus = HEADER_VIEW_STATUS.PULL_REFRESH;
                                }
                                break;
                            case DONE:
                                if (offset > 0) {
                                    headerStatus = HEADER_VIEW_STATUS.PULL_REFRESH;
                                }
                                break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (headerStatus != HEADER_VIEW_STATUS.REFRESHING) {
                        switch (headerStatus) {
                            case PULL_REFRESH:
                                headerStatus = HEADER_VIEW_STATUS.DONE;
                                break;
                            case RELEASE_REFRESH:
                                // The thrown exception is caught below, so updateHeader is skipped
                                // for this event while super.dispatchTouchEvent still runs.
                                if (listener == null) {
                                    headerStatus = HEADER_VIEW_STATUS.DONE;
                                    throw new Exception("没有设置回调  (ChannelListViewCallback is NULL)");
                                } else {
                                    // Without a network connection, a release past the threshold
                                    // just closes the header instead of entering REFRESHING.
                                    if (!NetStatusUtil.isNetworkConnected()) {
                                        headerStatus = HEADER_VIEW_STATUS.DONE;
                                    } else {
                                        headerStatus = HEADER_VIEW_STATUS.REFRESHING;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    touchTracking = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (headerStatus != HEADER_VIEW_STATUS.REFRESHING) {
                        headerStatus = HEADER_VIEW_STATUS.DONE;
                    }
                    touchTracking = false;
                    break;
                default:
                    break;
            }
            // Runs after every event, even when no drag is tracked; the DONE branch ignores the
            // offset, so a stale touchStartY has no effect there.
            updateHeader(y - touchStartY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The event is always passed on, so the list still scrolls and handles clicks while the
        // header reacts.
        return super.dispatchTouchEvent(e);
    }

    private synchronized void updateHeader(int diffY) {
        // The header is made visible on every call; the DONE branch hides it again.
        headerView.setVisibility(View.VISIBLE);
        switch (headerStatus) {
            case PULL_REFRESH:
                arrowView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                infoView.setText(R.string.kPullDownRefresh);
                // With a 60 px header and a 90 px drag, top padding is -60 + 30 = -30, so half the
                // header shows.
                headerView.setPadding(0, (int) (-1 * headerHeight + diffY / 3.0f), 0, 0);
                // The flip plays only on the step from RELEASE_REFRESH to PULL_REFRESH, not on
                // each move within one state.
                if (HEADER_VIEW_STATUS.RELEASE_REFRESH == previousHeaderStatus) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(flipDownAnimation);
                }
                break;
            case RELEASE_REFRESH:
                arrowView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                infoView.setText(R.string.kReleaseRefresh);
                headerView.setPadding(0, (int) (-1 * headerHeight + diffY / 3.0f), 0, 0);
                if (HEADER_VIEW_STATUS.PULL_REFRESH == previousHeaderStatus) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(flipUpAnimation);
                }
                break;
            case DONE:
                arrowView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                progressView.clearAnimation();
                arrowView.clearAnimation();
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                headerView.setVisibility(View.GONE);
                break;
            case REFRESHING:
                arrowView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                infoView.setText(R.string.kRefreshing);
                arrowView.clearAnimation();
                headerView.setPadding(0, 0, 0, 0);
                progressView.clearAnimation();
                progressView.startAnimation(spinAnimation);
                break;
            default:
                break;
        }
        previousHeaderStatus = headerStatus;
    }

    private static void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 means unspecified with no size, so a fixed layout width becomes exact
        // while MATCH_PARENT or WRAP_CONTENT leave width unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A positive layout height is used exactly; otherwise height is unspecified and the view
        // reports its natural wrapped height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    enum HEADER_VIEW_STATUS {
        PULL_REFRESH, RELEASE_REFRESH, REFRESHING, DONE
    }

    public interface ChannelListViewCallback {
    }
}
