/*
 * Draws a horizontal track split into segmentCount equal segments with a draggable thumb bitmap,
 * and snaps the thumb to a segment boundary when a drag ends. onSizeChanged derives siteWidth from
 * the view width. draw lays out the segments and fills those left of thumbPosition. onTouchEvent
 * moves thumbPosition while dragging, and moveToNearestSite or setCurrentSite place it on a site
 * from 0 to segmentCount and redraw. thumbPosition is measured from the left padding, not from the
 * view edge.
 */
package com.hikvision.hikconnect.devicesetting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hikvision.hikconnect.devicesetting.R;

public class TrackBarView extends View {

    /**
     * 画笔
     */
    private Paint trackPaint = null;
    /**
     * Paint for the part of the track left of the thumb; it is drawn over the trackPaint fill.
     */
    private Paint progressPaint = null;
    /**
     * 每一段的长度
     */
    private int siteWidth = 0;

    /**
     * 每一段之间的间隔
     */
    private int siteSpacing = 2;

    /**
     * 轨道的高度
     */
    private int trackHeight;

    /**
     * 当前滑动条位置
     */
    private float thumbPosition = 0;

    /**
     * 分段数
     */
    private int segmentCount;

    /**
     * TrackBar 资源
     */
    private Bitmap slideIcon;

    private Context context;

    /**
     * 节点选中回调
     */
    private OnGetSiteClickListener siteClickListener;

    /**
     * trackbar 左右空出来的padding
     */
    private int padding = 30;

    /**
     * 移动至端点时微调滑块图片
     */
    private int slideIconOffset = 10;

    /**
     * 拖动滑块
     * @param context
     * @param attrs
     */
    public TrackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TrackBarView(Context context) {
        super(context);
        initView(context, null);
    }

    public TrackBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {

        this.context = context;
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(context.getResources().getColor(R.color.trackbar_bg));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(context.getResources().getColor(R.color.c1));


        // The icon's height also sets the track's vertical centre in draw and the wrap_content
        // height in onMeasure.
        slideIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.track_sliding_icon);

        // segmentCount comes from the trackBar sum attribute and is 1 when that attribute is
        // absent. It must be at least 1 because onSizeChanged divides by it. The TypedArray is
        // recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.trackBar);
        trackHeight = 10;
        segmentCount = typedArray.getInteger(R.styleable.trackBar_sum, 1);
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (int i = 0; i < segmentCount; i++) {
            // Segment i spans x from padding + siteWidth*i + siteSpacing*(i+1) to padding +
            // (siteWidth+siteSpacing)*(i+1), centred vertically on half the icon height. With
            // siteWidth 132 and siteSpacing 2, segment 1 spans 166 to 298.
            Rect trackRect = new Rect((siteWidth * (i) + siteSpacing * (i + 1)) + padding,
                    slideIcon.getHeight() / 2 - trackHeight / 2,
                    siteWidth * (i + 1) + siteSpacing * (i + 1) + padding,
                    trackHeight + slideIcon.getHeight() / 2 - trackHeight / 2);
            canvas.drawRect(trackRect, trackPaint);

            // A segment is filled in full only once the thumb is past its right edge; in the
            // example above, segment 0 needs thumbPosition above 134.
            if (thumbPosition > (this.siteWidth + this.siteSpacing) * (i + 1)) {
                canvas.drawRect(trackRect, progressPaint);
            } else if (thumbPosition > this.siteWidth + this.siteSpacing * (i + 1)) {

            } else {
                // Only the first segment gets a partial fill, from its left edge to the thumb.
                if (i == 0 && thumbPosition <= this.siteWidth + this.siteSpacing) {
                    Rect partialTrackRect = new Rect(this.siteSpacing + padding,
                            slideIcon.getHeight() / 2 - trackHeight / 2,
                            (int) thumbPosition + padding,
                            trackHeight + slideIcon.getHeight() / 2 - trackHeight / 2);
                    canvas.drawRect(partialTrackRect, progressPaint);
                }
            }
        }
        // The bitmap is centred on the thumb, then nudged by slideIconOffset. moveToNearestSite
        // sets that offset to 10 at site 0, to -8 at the last site and to 0 in between.
        canvas.drawBitmap(slideIcon, thumbPosition - slideIcon.getWidth() / 2 + padding + slideIconOffset, 0, trackPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what lets the view receive the MOVE and UP events that
        // follow.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // The raw finger x minus padding is used without clamping, so the thumb follows
                // the finger past either end until release.
                thumbPosition = (int) (event.getX() - padding);
                Log.i("move", "move" + thumbPosition);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("move", "up" + thumbPosition);
                // Snapping uses the release x, not the last thumbPosition.
                moveToNearestSite(event.getX() - padding);
                break;
        }
        return true;
    }

    /**
     * Picks the site whose capture range holds x and moves the thumb there. Site i sits in the gap
     * just left of segment i, and the last site sits just past the last segment. With siteWidth
     * 132 and siteSpacing 2, site 0 takes x up to 68 (thumb 1) and site 1 takes 68 to 202 (thumb
     * 135). With 4 segments, site 4 takes x from 470 (thumb 538). If no range matches, the thumb
     * stays put and the listener still gets 0.
     */
    private void moveToNearestSite(float x) {
        int current = 0;
        for (int i = 0; i <= segmentCount; i++) {
            if (i == 0) {
                if (x <= (siteSpacing + siteWidth / 2)) {
                    thumbPosition = siteSpacing / 2;
                    slideIconOffset = 10;
                    invalidate();
                    current = i;
                    break;
                }
            } else if (i == segmentCount) {
                if (x >= (siteSpacing * i + siteWidth * (i - 1) + siteWidth / 2)) {
                    thumbPosition = siteWidth * i + siteSpacing * (i + 1);
                    slideIconOffset = -8;
                    invalidate();
                    current = i;
                    break;
                }
            } else {
                int min = siteSpacing + siteWidth / 2 + (siteWidth + siteSpacing) * (i - 1);
                int max = siteSpacing * 2 + siteWidth * 3 / 2 + (siteWidth + siteSpacing) * (i - 1);
                if (x >= min && x <= max) {
                    thumbPosition = siteSpacing * 3 / 2 + siteWidth + (siteWidth + siteSpacing) * (i - 1);
                    slideIconOffset = 0;
                    invalidate();
                    current = i;
                    break;
                }

            }
        }
        // The listener fires on every release, even when the site is unchanged.
        if (siteClickListener != null) {
            siteClickListener.onSiteSelected(current);
        }
    }

    public interface OnGetSiteClickListener {
        void onSiteSelected(int position);
    }

    /**
     * Uses the same thumb positions as moveToNearestSite but leaves slideIconOffset alone and does
     * not notify the listener. Positions outside 0..segmentCount are ignored. It relies on
     * siteWidth, which stays 0 until onSizeChanged has run.
     */
    public void setCurrentSite(int position) {
        if (position > segmentCount || position < 0) {
            return;
        }
        if (position == 0) {
            thumbPosition = siteSpacing / 2;
        } else if (position == segmentCount) {
            thumbPosition = siteWidth * segmentCount + siteSpacing * (segmentCount + 1);
        } else {
            thumbPosition = siteSpacing * 3 / 2 + siteWidth + (siteWidth + siteSpacing) * (position - 1);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The width left after both paddings and segmentCount+1 gaps is shared equally. For
        // example, w 600 with 4 segments gives (600 - 60 - 10) / 4 = 132, with the remainder
        // dropped.
        siteWidth = (w - 2 * padding - (segmentCount + 1) * siteSpacing) / segmentCount;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // For wrap_content (AT_MOST) the height becomes the thumb icon's height; the width takes
        // the spec size in both branches.
        if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, slideIcon.getHeight());
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    public void setOnGetSiteClickListener(OnGetSiteClickListener listener) {
        this.siteClickListener = listener;
    }
}
