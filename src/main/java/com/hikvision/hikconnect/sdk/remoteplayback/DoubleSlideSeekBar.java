/*
 * A custom View that draws a horizontal track holding two thumb bitmaps which bound a selected
 * range between minValue and maxValue, with optional coloured fill blocks, a dark mask outside the
 * thumbs, an optional time ruler and a current-time marker. The constructor reads styled
 * attributes and scales the thumbs, onMeasure lays out the track (leftX, rightX, trackWidth) and
 * places the thumbs from startValue and endValue, and onDraw renders everything. onTouchEvent
 * drags a thumb and notifyRangeChanged turns its pixel position back into a value for the
 * onRangeListener. The ruler and marker treat a value as seconds after startTime, which is epoch
 * milliseconds.
 */
package com.hikvision.hikconnect.sdk.remoteplayback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.hikvision.hikconnect.sdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * desc: <p>一个双向SeekBar，也是回放进度条</p>
 */
public class DoubleSlideSeekBar  extends View {

    /**
     * Placeholder until onMeasure replaces it with the width left after paddings and one thumb
     * width.
     */
    private int trackWidth = 400;         //实际滑动的像素长度
    private int lineHeight;               //线段高度
    private int imageHeight;                   //游标高度
    private int imageWidth;                    //游标宽度
    private Bitmap lowImage;                   //左侧游标
    private Bitmap bigImage;                   //右侧游标

    private int ruleColor = Color.BLUE;   //标尺颜色
    private int bgColor = Color.BLUE;     //背景颜色
    private int currentColor = Color.RED; //当前时间进度颜色
    private int leftPadding = 0;          //刻度线比控件宽度两侧空出的宽度，
    private int rightPadding = 0;         //

    private int leftThumbX;            //左边指示点的坐标
    private int rightThumbX;           //右边指示点的坐标
    /**
     * Field initializers run while leftPadding is still 0, so leftX is 0 and rightX is 400 until
     * the first onMeasure.
     */
    private int leftX = leftPadding;   //标尺起始点的坐标
    private int rightX = leftX + trackWidth; //标尺结束点的坐标


    private boolean hasRule;

    private boolean draggingLeft;           //正在拖拽左图标
    private boolean draggingRight;          //正在拖拽右图标

    private float centerY;                 //游标和标尺中线的纵坐标

    private int bitmapHeight;                 //图标的高度
    private int bitmapWidth;                  //图标的宽度

    /**
     * Used as a divisor through maxValue - minValue, so the two must differ.
     */
    private int maxValue = 130;                    //进度条最大值
    private int minValue = 0;                    //进度条最小值
    /**
     * In value units; onTouchEvent turns it into pixels before comparing thumb distances.
     */
    private int minGap = 10;              //表示指针的最小间隔 ，会过滤
    private int ruleStep = 10;          //标尺每个刻度的间隔值
    private int ruleTextSize = 30;            //标尺刻度的文本大小
    private List<FillBlock> fillBlocks = new ArrayList<>(); //需要填充颜色的区域


    /**
     * Kept in value units so onMeasure can place the thumbs again after the size changes.
     */
    private float startValue;       //回调中起始点指示值
    private float endValue;         //...结束
    private Paint bitmapPaint;
    private Paint ruleTextPaint;   //刻度画笔
    private onRangeListener rangeListener;
    private Paint fillPaint;
    private Paint rulePaint;
    private Paint currentTimePaint;
    /**
     * Epoch milliseconds matching value 0 on the ruler and for the current-time marker; drawRuler
     * strips its milliseconds.
     */
    private Long startTime = 0L;
    /**
     * A value of 0 hides the current-time marker.
     */
    private Long currentTime = 0L;

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSlideSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleSlideSeekBar,
                defStyleAttr, 0);
        final int indexCount = t.getIndexCount();
        // Only attributes actually present in the XML are visited, so the getDimension and
        // getInteger defaults here apply only in odd cases; absent attributes keep the field
        // defaults.
        for (int i = 0; i < indexCount; i++) {
            int attr = t.getIndex(i);
            if (attr == R.styleable.DoubleSlideSeekBar_lineHeight) {
                lineHeight = (int) t.getDimension(attr, dpToPx(getContext(), 10));
            } else if (attr == R.styleable.DoubleSlideSeekBar_imageLow) {
                lowImage = BitmapFactory.decodeResource(getResources(), t.getResourceId(attr, 0));
            } else if (attr == R.styleable.DoubleSlideSeekBar_imageBig) {
                bigImage = BitmapFactory.decodeResource(getResources(), t.getResourceId(attr, 0));
            } else if (attr == R.styleable.DoubleSlideSeekBar_imageheight) {
                imageHeight = (int) t.getDimension(attr, dpToPx(getContext(), 20));
            } else if (attr == R.styleable.DoubleSlideSeekBar_imagewidth) {
                imageWidth = (int) t.getDimension(attr, dpToPx(getContext(), 20));
            } else if (attr == R.styleable.DoubleSlideSeekBar_hasRule) {
                hasRule = t.getBoolean(attr, false);
            } else if (attr == R.styleable.DoubleSlideSeekBar_ruleTextColor) {
                ruleColor = t.getColor(attr, Color.BLUE);    //标尺颜色
            } else if (attr == R.styleable.DoubleSlideSeekBar_bgColor) {
                bgColor = t.getColor(attr, Color.BLUE);
            } else if (attr == R.styleable.DoubleSlideSeekBar_equal) {   //标尺刻度步长
                ruleStep = t.getInt(attr, 10);
            } else if (attr == R.styleable.DoubleSlideSeekBar_ruleTextSize) { //刻度大小

                ruleTextSize = t.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

            } else if (attr == R.styleable.DoubleSlideSeekBar_bigValue) {
                maxValue = t.getInteger(attr, 100);
            } else if (attr == R.styleable.DoubleSlideSeekBar_smallValue) {
                minValue = t.getInteger(attr, 100);
            }
        }
        t.recycle();

        //两端的边距  15dp
        leftPadding = dpToPx(getContext(), 15);
        rightPadding = dpToPx(getContext(), 15);
        //设置当前显示位当前时间
        startTime = System.currentTimeMillis();
        if (lowImage == null) {
            //设置默认图标
            lowImage = BitmapFactory.decodeResource(getResources(), R.drawable.play_back_left);
        }
        if (bigImage == null) {
            //设置默认图标
            bigImage = BitmapFactory.decodeResource(getResources(), R.drawable.play_back_right);
        }
        // Both bitmaps are cut and scaled with lowImage's size, so bigImage must be at least as
        // large as lowImage.
        bitmapHeight = lowImage.getHeight();
        bitmapWidth = lowImage.getWidth();


        //根据设定的图标尺寸按比例缩放
        if (imageWidth == 0) {
            imageWidth = dpToPx(getContext(), 20);
        }
        if (imageHeight == 0) {
            imageHeight = dpToPx(getContext(), 20);
        }
        int newWidth = imageWidth;
        int newHeight = imageHeight;
        Matrix matrix = new Matrix();
        //计算需要缩放的比例
        float scaleWidth = newWidth / (float) bitmapWidth;
        float scaleHeight = newHeight / (float) bitmapHeight;
        //将获得的宽高比例添加到矩阵中
        matrix.postScale(scaleWidth, scaleHeight);
        lowImage = Bitmap.createBitmap(lowImage, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        bigImage = Bitmap.createBitmap(bigImage, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        //必须更新缩放后的高和宽
        bitmapHeight = lowImage.getHeight();
        bitmapWidth = lowImage.getWidth();

        // Both thumbs start at the track ends, matching startValue at minValue and endValue at
        // maxValue.
        leftThumbX = leftX;
        rightThumbX = rightX;
        startValue = minValue;
        endValue = maxValue;
    }

    /**
     * 设置填充颜色的区域
     *
     * @param fillBlocks
     */
    public void setFillBlockList(List<FillBlock> fillBlocks) {
        // Stored by reference without a redraw, so the blocks show on the next draw; null is
        // allowed and skipped in onDraw.
        this.fillBlocks = fillBlocks;
    }


    /**
     * 格式化视图大小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int width = 0;


        //设置的精确尺寸和绝对尺寸
        if (widthMode == MeasureSpec.EXACTLY) {
            width = Math.max(widthSize, leftPadding + rightPadding + 2 * bitmapWidth);
        } else {
            width = Math.min(widthSize, leftPadding + rightPadding + 2 * bitmapWidth);
        }
        int oldTrackWidth = trackWidth;
        int oldleftX = leftX;          //标尺起始点的坐标
        int oldrightX = rightX;
        // One thumb width is left out and leftX is shifted half a thumb, keeping half a thumb of
        // room at each end; e.g. width 1000, paddings 30, thumb 40 gives trackWidth 900, leftX 50,
        // rightX 950.
        trackWidth = width - leftPadding - rightPadding - bitmapWidth;
        leftX = leftPadding + bitmapWidth / 2;
        rightX = trackWidth + leftX;
        // Thumbs are placed again only when the geometry changes, so a same-size re-measure keeps
        // dragged positions; the int casts drop fractional values first.
        if (oldTrackWidth != trackWidth
                || oldleftX != leftX
                || oldrightX != rightX) {
            leftThumbX = leftX + (int) (trackWidth * (valueToRatio((int) startValue)));
            rightThumbX = leftX + (int) (trackWidth * (valueToRatio((int) endValue)));
        }


        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Adds 2 dp above and below the measured height.
        int padding = dpToPx(getContext(), 2);
        //设置的精确尺寸和绝对尺寸
        if (heightMode == MeasureSpec.EXACTLY) {
            height = Math.max(heightSize, bitmapHeight);
        } else {
            height = Math.min(heightSize, bitmapHeight);
        }
        setMeasuredDimension(width, height + padding * 2);

    }


    /**
     * 除法计算比例
     *
     * @param value
     * @return
     */
    private double valueToRatio(float value) {
        // Maps a value linearly onto 0..1 across the range, e.g. min 0, max 130, value 65 gives
        // 0.5; values outside the range give ratios outside 0..1.
        return (value - minValue) * 1.0 / (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onTouchEvent uses centerY for vertical hit tests, so it is 0 until the first draw.
        centerY = getHeight() / 2f;

        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        }
        //先画上背景
        fillPaint.setAlpha(255);    //背景不透明
        fillPaint.setColor(bgColor);
        RectF bgRect = new RectF();
        // The rounded background reaches leftPadding beyond both track ends; leftPadding is used
        // on the right side as well.
        bgRect.left = leftX - leftPadding;
        bgRect.top = centerY - lineHeight / 2f;
        bgRect.right = rightX + leftPadding;
        bgRect.bottom = centerY + lineHeight / 2f;
        canvas.drawRoundRect(bgRect, 13, 13, fillPaint);

        //画填充部分
        if (fillBlocks != null) {
            for (FillBlock block : fillBlocks) {
                int leftFillX = leftX + (int) ((rightX - leftX) * (valueToRatio(block.start)));
                int rightFillX = leftX + (int) ((rightX - leftX) * (valueToRatio(block.end)));
                // A colorRes of 0 or less keeps the current paint colour, which is bgColor or the
                // colour of the previous block.
                if (block.colorRes > 0) {
                    fillPaint.setColor(getResources().getColor(block.colorRes));
                }

                // Block edges are clamped to the track so out-of-range values do not draw past it.
                canvas.drawRect(leftFillX >= leftX ? leftFillX : leftX,
                        centerY - lineHeight / 2f,
                        rightFillX <= rightX ? rightFillX : rightX,
                        centerY + lineHeight / 2f,
                        fillPaint);
            }
        }

        //根据图标的位置进行画区域，半透明，类似于mask
        fillPaint.setColor(Color.argb(178, 0, 0, 0));
        // Darkens the track from leftX up to the left thumb's edge, at half imageWidth, when that
        // edge lies past the background's left end.
        if (leftThumbX - imageWidth / 2 > leftX - leftPadding) {
            RectF filleft = new RectF();
            filleft.left = (leftX);
            filleft.top = (centerY - lineHeight / 2f);
            filleft.right = (leftThumbX - imageWidth / 2f);
            filleft.bottom = (centerY + lineHeight / 2f);
            canvas.drawRect(filleft, fillPaint);
        }
        // Darkens from the right thumb's edge to rightX in the same way.
        if (rightThumbX + imageWidth / 2 < rightX + leftPadding) {
            RectF filright = new RectF();
            filright.left = (rightThumbX + imageWidth / 2f);
            filright.top = (centerY - lineHeight / 2f);
            filright.right = (rightX);
            filright.bottom = (centerY + lineHeight / 2f);
            canvas.drawRect(filright, fillPaint);
        }

        // Draws a 1 dp outline around the track itself.
        if (rulePaint == null) {
            rulePaint = new Paint();
        }
        int roundWidth = dpToPx(getContext(), 1);
        rulePaint.setStrokeWidth(roundWidth);
        rulePaint.setAntiAlias(true);
        rulePaint.setColor(ruleColor);
        rulePaint.setStyle(Paint.Style.STROKE);

        RectF rect = new RectF();
        rect.left = leftX;
        rect.top = centerY - lineHeight / 2f;
        rect.right = leftX + trackWidth;
        rect.bottom = centerY + lineHeight / 2f;
        canvas.drawRect(rect, rulePaint);

        drawRuler(canvas);


        if (currentTime != 0) {
            if (currentTimePaint == null) {
                currentTimePaint = new Paint();

            }
            currentTimePaint.setColor(currentColor);
            currentTimePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            int markerWidth = dpToPx(getContext(), 1);
            //比例绘制区域
            int currentX = (int) (leftX + trackWidth * (currentTime - startTime) / (maxValue * 1000f));
            // The marker is drawn only strictly between the two thumbs.
            if (currentX > leftThumbX && currentX < rightThumbX) {
                canvas.drawRect(currentX, centerY - lineHeight / 2,
                        currentX + markerWidth, centerY + lineHeight / 2,
                        currentTimePaint);
            }
        }


        //画游标
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }
        // The left thumb image ends at leftThumbX and the right one starts at rightThumbX, so both
        // images sit outside the selected range.
        canvas.drawBitmap(lowImage, leftThumbX - bitmapWidth, centerY - lineHeight / 2,
                bitmapPaint);
        canvas.drawBitmap(bigImage, rightThumbX, centerY - lineHeight / 2, bitmapPaint);
    }


    /**
     * dp 转 px
     *
     * @param context
     * @param dpValue
     * @return
     */
    private static int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel, e.g. 15 dp at density 2.0 gives 30 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 画签和文本，传入文本和画布进行绘制
     *
     * @param canvas
     */
    private void drawRuler(Canvas canvas) {
        // The ruler is drawn only when the hasRule attribute was set true.
        if (!hasRule) {
            return;
        }
        if (ruleTextPaint == null) {
            ruleTextPaint = new Paint();
        }
        ruleTextPaint.setStrokeWidth(1.0f);
        ruleTextPaint.setTextSize(ruleTextSize);
        ruleTextPaint.setTextAlign(Paint.Align.CENTER);
        ruleTextPaint.setAntiAlias(true);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        //清除毫秒，便于文本计算
        calendar.set(Calendar.MILLISECOND, 0);
        // Writes the value back, so every ruler draw also changes the startTime field that
        // getStartTime returns.
        startTime = (calendar.getTime()).getTime();


        // Floors the seconds to a multiple of 10 and moves on 10 s, e.g. a start at 12:00:23 gives
        // a first tick at 12:00:30 and secondStep 7; a start at 12:00:20 gives secondStep 10,
        // never 0.
        calendar.set(Calendar.SECOND, (calendar.get(Calendar.SECOND) / 10) * 10);
        Date roundedDate = calendar.getTime();
        long firstTickTime = roundedDate.getTime() + 10000;
        int secondStep = (int) ((firstTickTime - startTime) / 1000); //左侧偏移量秒，将计算出的偏移量修正

        int smallLineHeight = dpToPx(getContext(), 5);
        int bigLineHeight = dpToPx(getContext(), 10);
        int tickWidth = dpToPx(getContext(), 1);

        float textY = centerY - dpToPx(getContext(), 9);

        ruleTextPaint.setColor(ruleColor);
        // With ruleStep 10 each tick falls on a wall-clock multiple of 10 seconds, starting from
        // the first one after startTime.
        for (int i = minValue + secondStep; i <= maxValue; i += ruleStep) {

            // The tick position is measured from minValue, so it stays aligned with the track.
            float drawX = leftX + trackWidth * (i - minValue) * 1.0f / (maxValue - minValue);
            // Resets the calendar because the rounding above changed it; the tick tests need the
            // seconds of startTime itself.
            calendar.setTimeInMillis(startTime);


            //整分钟处画大刻度和时间
            if ((i + calendar.get(Calendar.SECOND)) % 60 != 0) {

                canvas.drawRect(drawX - tickWidth / 2f,        //偏移量
                        textY - smallLineHeight / 2f,      //小刻度
                        drawX + tickWidth / 2f,
                        textY + smallLineHeight / 2f,
                        ruleTextPaint);
            } else {
                canvas.drawRect(drawX - tickWidth / 2f,           //大刻度
                        textY - bigLineHeight / 2f,
                        drawX + tickWidth / 2f,
                        textY + bigLineHeight / 2f,
                        ruleTextPaint);
                // No label at maxValue; each label shows startTime plus i seconds as HH:mm in the
                // default time zone, placed 1.5 text sizes below textY.
                if (i != maxValue) {
                    int textInterval = (int) (textY + 1.5 * ruleTextSize);
                    String ruleText = new SimpleDateFormat("HH:mm").
                            format(i * 1000 + startTime);
                    canvas.drawText(ruleText,
                            drawX,
                            textInterval,
                            ruleTextPaint);
                }
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        boolean isInGoal = false;        //在纵坐标范围内
        boolean isLeftGoal = false;      //左侧小游标满足拖动条件量
        boolean isRightGoal = false;     //右侧...
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断是否在y轴的有效值区间内
                if (Math.abs(y - centerY) < bitmapHeight / 2) {
                    isInGoal = true;
                }
                //判断是否靠近左右游标
                if (Math.abs(x - (leftThumbX - bitmapWidth / 2)) < 1.5 * bitmapWidth) {
                    isLeftGoal = true;
                }
                if (Math.abs(x - (rightThumbX + bitmapWidth / 2)) < 1.5 * bitmapWidth) {
                    isRightGoal = true;
                }
                // The left thumb is tested first, so when both thumbs are within reach the left
                // one is dragged.
                if (isInGoal && isLeftGoal) {
                    draggingLeft = true;
                } else if (isInGoal && isRightGoal) {
                    draggingRight = true;
                }


                break;
            case MotionEvent.ACTION_MOVE:
                //最小间隔会过滤，图标不能超出指定范围
                if (draggingLeft) {
                    // A move is ignored, not clamped, if the thumb would cross the other one or
                    // come closer than minGap in pixels, e.g. 10 * 900 / 130 = 69 px in int
                    // arithmetic.
                    if (x <= rightThumbX && x >= leftX - bitmapWidth / 2 &&
                            rightThumbX - x >= minGap * trackWidth / (maxValue - minValue)) {
                        leftThumbX = (int) x;
                        // A move slightly past the track start is allowed by the check above but
                        // is then pinned to leftX.
                        if (leftThumbX < leftX) {
                            leftThumbX = leftX;
                        }
                        postInvalidate();
                        notifyRangeChanged();
                    }

                } else if (draggingRight) {
                    if (x >= leftThumbX && x <= rightX + bitmapWidth / 2 &&
                            x - leftThumbX >= minGap * trackWidth / (maxValue - minValue)) {
                        rightThumbX = (int) x;
                        // Pinned to rightX the same way.
                        if (rightThumbX > rightX) {
                            rightThumbX = rightX;
                        }

                        postInvalidate();
                        notifyRangeChanged();
                    }
                }


                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Ends any drag so later moves are ignored until a new press lands on a thumb.
                draggingRight = false;
                draggingLeft = false;
                break;
        }


        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    private void notifyRangeChanged() {
        // Thumb pixels become values, e.g. leftX 50, trackWidth 900, range 0..130 and pixel 500
        // give 65.
        startValue = pixelToValue(leftThumbX);
        endValue = pixelToValue(rightThumbX);

        if (rangeListener != null) {
            rangeListener.onRangeChanged(startValue, endValue);
        }
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {

        this.startTime = startTime;
        // Reports the current range to the listener even though no thumb moved, then redraws.
        notifyRangeChanged();
        postInvalidate();
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Long currentTime) {
        // Only redraws; pass 0 to hide the marker.
        this.currentTime = currentTime;

        postInvalidate();
    }

    private float pixelToValue(float pixelX) {
        // Inverse of the placement in onMeasure, done in float so fractional values are kept.
        return (pixelX - leftX) * (maxValue - minValue) / trackWidth + minValue;
    }

    /**
     * 设置范围变化的监听
     *
     * @param listener
     */
    public void setOnRangeListener(onRangeListener listener) {
        this.rangeListener = listener;
    }


    /**
     * 范围改变的监听
     */
    public interface onRangeListener {
        void onRangeChanged(float start, float end);
    }

    /**
     * start and end use the same units as minValue and maxValue; onDraw reads the package-private
     * fields directly.
     */
    public static class FillBlock {
        float start;        //起始量，这个量和最小值，最大值的差值会被当做百分比来画
        float end;

        @ColorRes
        int colorRes;       //要填充的颜色

        public final void setStart(float start) {
            this.start = start;
        }

        public final void setEnd(float end) {
            this.end = end;
        }

        public final void setColorRes(@ColorRes int colorRes) {
            this.colorRes = colorRes;
        }


    }
}
