/*
 * Draws a horizontal scale of progressSum equal segments separated by narrow ticks. It adds a
 * round thumb that sits on a tick, and labels for the start value, the end value and the current
 * position. The user drags the thumb to pick one of progressSum + 1 positions. Segment width comes
 * from the view width on the first draw. thumbX and currentSite change together: a drag snaps both
 * in moveSite, a release snaps them in adjustSite and reports currentSite, and setCurrentSite sets
 * them from code. Every x position is measured from the left padding, and the drawing code adds
 * that padding back.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

/**
 * 云台速度控制条
 */

public class IndexProgressBar extends View {

    private static final String TAG = "IndexProgressBar";

    private Context context;
    private Paint fillPaint = null;
    private Paint linePaint = null;
    /**
     * 每个刻度的宽度
     */
    private int itemWidth = 0;

    private int progressHeight;

    private Paint textPaint = null;

    private Paint circlePaint = null;

    /**
     * Centre x of the thumb, measured from the left padding.
     */
    private float thumbX = 0;

    private OnGetSiteClickListener onGetSiteClickListener;
    /**
     * 刻度之间的间隔
     */
    private int spacing;
    /**
     * 圈距离边框间隔为半径的padding
     */
    private int padding;
    /**
     * 刻度总数
     */
    private int progressSum;
    /**
     * 刻度显示内容起始数据
     */
    private int firstNum;

    /**
     * 圆的直径，用作文字基线与横条位置的基准
     */
    private int totalHeight;


    /**
     * 当前点击刻度
     */
    private int currentSite;

    public IndexProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public IndexProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public IndexProgressBar(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(context.getResources().getColor(R.color.c5));
        //间隔距离就锁死
        spacing = Utils.dpToPx(getContext(), 2);
        padding = Utils.dpToPx(getContext(), 12);
        // Equals the thumb diameter, since padding is also the thumb radius.
        totalHeight = padding * 2;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexProgressBar);

        // The default is converted from dp. A value given in XML is read as a plain integer and
        // used directly as pixels.
        progressHeight = typedArray.getInteger(R.styleable.IndexProgressBar_progressHeight,
                Utils.dpToPx(getContext(), 4));
        // Seven segments by default give eight positions, 0 to 7.
        progressSum = typedArray.getInteger(R.styleable.IndexProgressBar_progressSum, 7);
        firstNum = typedArray.getInteger(R.styleable.IndexProgressBar_firstNum, 0);
        typedArray.recycle();

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.c5));


        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.spToPx(getContext(), 16f));
        textPaint.setColor(getResources().getColor(R.color.c5));


        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.c5));


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is 1.5 thumb diameters plus top and bottom padding. With padding 12 dp that is 36
        // + 24 = 60 dp. Width is the full size the parent offers.
        int height = totalHeight + totalHeight / 2;
        setMeasuredDimension(width, height + 2 * padding);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.printDebug(TAG, "在ondraw, mBitMove" + thumbX);
        LogUtil.printDebug(TAG, "onDraw横条宽度开始时候" + itemWidth);
        // itemWidth stays 0 until the first draw, because the width is only known after layout.
        // The thumb is placed again here, so a position set earlier through setCurrentSite while
        // itemWidth was 0 ends up in the right place.
        if (itemWidth == 0) {
            // Subtracts one spacing per gap (progressSum + 1 gaps); e.g. width 300, spacing 2,
            // padding 12, sum 7 gives (300-16-36)/7 = 35.
            itemWidth = (getWidth() - (progressSum + 1) * spacing - padding * 3) / progressSum;
            // The thumb centres on the tick before segment currentSite. With itemWidth 35, spacing
            // 2 and currentSite 3 this gives 105 + 8 - 1 = 112.
            thumbX = itemWidth * currentSite + (currentSite + 1) * spacing - spacing / 2;
        }

        for (int i = 0; i < progressSum; i++) {
            // Each segment is centred vertically on padding + 1.5 × totalHeight, the same line the
            // thumb centre uses.
            canvas.drawRect(new Rect(spacing * (i + 1) + itemWidth * i + padding, padding - progressHeight / 2 + totalHeight * 3 / 2, spacing * (i + 1) + itemWidth * (i + 1) + padding, padding + progressHeight - progressHeight / 2 + totalHeight * 3 / 2), fillPaint);
            // The gap before segment i is drawn as a tick that starts at 1.5 × totalHeight and
            // reaches below the segment bar.
            canvas.drawRect(new Rect(i * spacing + i * itemWidth + padding, totalHeight * 3 / 2, spacing * (i + 1) + itemWidth * i + padding, padding + progressHeight / 2 + totalHeight * 3 / 2), linePaint);

        }
        // Closing tick after the last segment, which makes progressSum + 1 ticks, one per
        // position.
        canvas.drawRect(new Rect(spacing * progressSum + itemWidth * progressSum + padding, totalHeight * 3 / 2, spacing * (progressSum + 1) + itemWidth * progressSum + padding, padding + progressHeight / 2 + totalHeight * 3 / 2), linePaint);

        //拖动的圈
        canvas.drawCircle(thumbX + padding, padding - progressHeight / 2 + totalHeight * 3 / 2 + progressHeight / 2, padding, circlePaint);
        //最小的坐标
        canvas.drawText(String.valueOf(firstNum), padding, totalHeight, textPaint);

        //最大的坐标
        canvas.drawText(String.valueOf(progressSum + firstNum), itemWidth * progressSum + spacing * progressSum + padding, totalHeight, textPaint);
        //当前坐标

        if (currentSite != firstNum && currentSite != firstNum + progressSum) {
            LogUtil.printDebug(TAG, "进入到绘制其他数字" + currentSite);
            // Drawn at the thumb's x on the same baseline as the end labels.
            canvas.drawText(String.valueOf(currentSite), thumbX + padding, totalHeight, textPaint);
        }
        LogUtil.printDebug(TAG, "onDraw横条宽度" + itemWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Accepting the press, through the return at the end, keeps the later move and up
                // events coming to this view.
                break;
            case MotionEvent.ACTION_MOVE:
                thumbX = event.getX();
                // Moves outside the span from the left padding to just past the last tick are
                // refused.
                if (thumbX < padding || thumbX > progressSum * (itemWidth + spacing) + padding + spacing) {
                    return false;
                }
                LogUtil.printDebug(TAG, "action_move执行" + thumbX);
                // The x passed is relative to the start of the bar, matching the coordinates of
                // thumbX.
                moveSite(thumbX - padding);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                LogUtil.printDebug(TAG, "action_up执行" + thumbX);
                // Only the release snaps the value and notifies the listener; a drag only redraws.
                adjustSite(event.getX() - padding);
                break;
        }

        return true;
    }

    /**
     * 在于拖动中指引
     */
    private void moveSite(float thumb) {
        // Like adjustSite, this loop covers positions 0 to progressSum.
        for (int i = 0; i < progressSum + 1; i++) {
            // The first matching i wins, so the real threshold for position i is the middle of
            // segment i. With itemWidth 35 and spacing 2, x = 30 fails i = 0 (limit 19) and passes
            // i = 1 (limit 56), which snaps thumbX to 38.
            if (thumb <= itemWidth * i + spacing * (i + 1) + itemWidth / 2 && thumb >= itemWidth * (i - 1) + spacing * i - itemWidth / 2) {
                thumbX = itemWidth * i + spacing * (i + 1) - spacing / 2;
                currentSite = i;
                break;
            }
        }
    }

    /**
     * 调节坐标位置
     */
    private void adjustSite(float x) {
        // The first and last positions get open-ended tests, so a release beyond either end still
        // snaps to that end. Each middle window runs from the middle of segment i − 1 to the
        // middle of segment i.
        for (int i = 0; i <= progressSum; i++) {
            if (i == 0 && x <= spacing + itemWidth / 2) {
                thumbX = spacing / 2;
                currentSite = i;
                LogUtil.printDebug(TAG, "adjustSite: " + currentSite);
                invalidate();
                break;
            } else if (i == progressSum && x >= spacing * progressSum + itemWidth * (progressSum - 1) + itemWidth / 2) {
                thumbX = itemWidth * progressSum + spacing * (progressSum + 1) - spacing / 2;
                currentSite = i;
                LogUtil.printDebug(TAG, "adjustSite: " + currentSite);
                invalidate();
                break;
            } else {
                if (x >= spacing + itemWidth / 2 + (itemWidth + spacing) * (i - 1)
                        && x <= spacing * 2 + itemWidth * 3 / 2 + (i - 1) * (itemWidth + spacing)) {
                    thumbX = itemWidth * i + spacing * (i + 1) - spacing / 2;
                    currentSite = i;
                    LogUtil.printDebug(TAG, "adjustSite: " + currentSite);
                    invalidate();
                    break;
                }
            }
        }
        // Runs even when no window matched, and then reports the previous currentSite unchanged.
        if (onGetSiteClickListener != null) {
            onGetSiteClickListener.onSiteClick(currentSite);
        }
    }

    /**
     * 为当前选中设置刻度
     */
    public void setCurrentSite(int mSite) {
        // Accepts values from firstNum to progressSum inclusive; any other value is ignored and
        // nothing is redrawn.
        if (mSite <= progressSum && mSite >= firstNum) {
            // Uses itemWidth, which is 0 before the first draw. onDraw then works out thumbX again
            // from currentSite.
            thumbX = itemWidth * mSite + spacing * (mSite + 1) - spacing / 2;
            currentSite = mSite;

            invalidate();
            LogUtil.printDebug(TAG, "setCurrentSite横条宽度" + itemWidth);
        }
    }

    public void setOnGetSiteClickListener(OnGetSiteClickListener onGetSiteClickListener) {
        this.onGetSiteClickListener = onGetSiteClickListener;
    }

    public interface OnGetSiteClickListener {
        void onSiteClick(int site);
    }

}
