/*
 * Draws a horizontal stepped track with a two-circle thumb and a text label that follows it, and
 * lets the user drag the thumb to choose a whole number from firstNumber to firstNumber +
 * numCount. The track runs from x = radius to radius + numCount * unitWidth. unitWidth is worked
 * out from the measured width, either in setSensitityNum or lazily on the first draw. While the
 * user drags, notifySlideNum reports the step under the finger to OnSlideSensitityNumListener; on
 * release the position is clamped, rounded to the nearest step and reported to
 * OnGetSensitityNumListener. The label text is whatever the caller last passed to
 * setmSensitityLevelStr.
 */
package com.hikvision.hikconnect.devicesetting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

/**
 * 默认人体准确度滚动条自定义控制
 */
public class CustomProgressBar extends View {
    //准确度
    private int sensitityNum;
    //准确度等级
    private String sensitityLevelStr;
    //起始值
    private int firstNumber;
    //个数
    private int numCount;

    /**
     * Thickness of the track bar, which is centred on y = radius.
     */
    private int lineWidth = Utils.dpToPx(getContext(), 6.0F);

    private Paint backgroundPaint;// 背景弧
    private Paint slidePaint;// 过度颜色的弧
    private Paint textPaint;// 准确度的文字颜色
    private Paint thumbPaint;// 小滑块
    private Paint thumbBackgroundPaint;

    private OnGetSensitityNumListener onGetNumListener;
    private OnSlideSensitityNumListener onSlideNumListener;

    private int slidePosition; //小滑块的横坐标位置

    private int lineBackgroundColor;// 滚动条背景色
    private int slideColor;// 滑动条填充色
    /**
     * thumbRadius is the inner dot; radius is the outer ring and also the empty margin left at
     * each end of the track.
     */
    private int thumbRadius = Utils.dpToPx(getContext(), 6.0F);
    private int radius = Utils.dpToPx(getContext(), 12.0F);
    private int halfRadius;
    private int unitWidth;// 每个单位的长度

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                getContext().obtainStyledAttributes(attrs, R.styleable.CustomProgressBar, defStyleAttr, 0);
        // A default of 1 keeps the step-width division from dividing by zero when the attribute is
        // absent.
        numCount = a.getInteger(R.styleable.CustomProgressBar_numCount, 1);
        firstNumber = a.getInteger(R.styleable.CustomProgressBar_firstNumber, 0);
        lineBackgroundColor = a.getInteger(R.styleable.CustomProgressBar_lineBackgroundColor, 0);
        slideColor = a.getInteger(R.styleable.CustomProgressBar_slideColor, 0);
        a.recycle();
        // Label shown until setmSensitityLevelStr replaces it.
        sensitityLevelStr = context.getString(R.string.detection_sensitity_low);
        halfRadius = radius / 2;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(lineBackgroundColor);
        slidePaint = new Paint();
        slidePaint.setColor(slideColor);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.spToPx(getContext(), 20.0F));
        textPaint.setColor(slideColor);
        thumbPaint = new Paint();
        thumbPaint.setColor(slideColor);
        thumbBackgroundPaint = new Paint();
        thumbBackgroundPaint.setColor(lineBackgroundColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed at six radii: the label in the upper part and the track and thumb in the
        // bottom two radii, after the translate in onDraw. Width is taken straight from the spec.
        int height = radius * 6;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts the origin down four radii, so the thumb circles (centre y = radius) fill the
        // bottom band and the label baseline at y = -2 * radius lands two radii from the top.
        canvas.translate(0, radius * 4);
        float textWidth = textPaint.measureText(sensitityLevelStr);
        // Calling setSensitityNum before measurement uses a measured width of 0, which gives a
        // negative unitWidth, so the value is redone here. Example: width 1000, radius 36 and
        // numCount 4 give unitWidth (1000 - 72) / 4 = 232; sensitityNum 2 with firstNumber 0
        // places the thumb at 36 + 2 * 232 = 500.
        if (unitWidth == 0 || unitWidth < 0) {
            unitWidth = (getMeasuredWidth() - radius * 2) / numCount;// 每个单位的长度
            slidePosition = radius + (sensitityNum - firstNumber) * unitWidth;
        }
        canvas.drawRect(radius, radius - lineWidth / 2, radius + numCount * unitWidth,
                radius + lineWidth / 2, backgroundPaint);
        int sumLengh = numCount * unitWidth;// 滚动条所有位置的总长度
        int thumbOffset = slidePosition - radius;

        // Maps the thumb's share of the track (thumbOffset / sumLengh) onto the span where the label's
        // centre can go, so the text stays fully inside the view at both ends. sumLengh is 0 when
        // unitWidth is 0, which would divide by zero.
        int textWidthI = (int) ((int) (getWidth() - textWidth) * thumbOffset / sumLengh + textWidth / 2f);
        canvas.drawText(sensitityLevelStr, textWidthI, -radius * 2, textPaint);
        // 画滑块展示效果
        canvas.drawCircle(slidePosition, radius, radius, thumbBackgroundPaint);
        canvas.drawCircle(slidePosition, radius, thumbRadius, thumbPaint);

        int distanceSlide = slidePosition - radius;
        // The coloured fill stops at the thumb's outer edge (slidePosition - radius), so it is
        // only drawn once that edge is past the track start.
        if (distanceSlide > radius) {
            //两种颜色的分段，画滑动的效果
            canvas.drawRect(radius, radius - lineWidth / 2, slidePosition - radius,
                    radius + lineWidth / 2, slidePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                //当前滑块的距离位置
                slidePosition = (int) event.getX() + (int) getTranslationX();
                //超出控制的范围
                if (slidePosition < radius || slidePosition > radius + numCount * unitWidth) {
                    // A move outside the track skips the listener and the redraw.
                    return false;
                }
                notifySlideNum(slidePosition);
                break;
            case MotionEvent.ACTION_UP:
                // Touch x plus the view's translation gives the thumb centre; on release it is
                // clamped to the track ends before anything is reported.
                slidePosition = (int) event.getX() + (int) getTranslationX();
                LogUtil.printDebug("CustomProgressBar", "mDistanceSlide距离:" + slidePosition);
                if (slidePosition < radius) {
                    slidePosition = radius;
                }
                if (slidePosition > numCount * unitWidth + radius) {
                    slidePosition = radius + numCount * unitWidth;
                }
                notifySlideNum(slidePosition);
                //记录当前准确度的滑块位置
                float position = slidePosition;
                // The first and last half-steps snap to the range ends; between them the position
                // is rounded to the nearest step. Example with radius 36 and unitWidth 232: a
                // release at 100 is under 152 and gives firstNumber; a release at 400 gives 364 /
                // 232 + 0.5 = 2.07, truncated to 2 + firstNumber.
                double leftLimit = radius + unitWidth * 0.5;
                float rightLimit = radius + (numCount - 0.5f) * unitWidth;
                int number; //准确度的刻度值
                if (position <= leftLimit) { //小于等于  当前位置设定为起始值
                    number = firstNumber;
                }else if (position >= rightLimit) { //大于等于  当前位置设定为最大值
                    number = firstNumber + numCount;
                }else { //中间滑动
                    int sensitity = (int)((position - radius) / unitWidth + 0.5f + firstNumber);
                    number = sensitity;
                }
                //回调监听的准确度
                if (onGetNumListener != null) {
                    // Only the number is reported; slidePosition stays where the finger lifted and
                    // is not moved onto the step.
                    onGetNumListener.onGetNum(number);
                }
                break;
            default:
                // Other actions, such as cancel, are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Reports the step whose half-open span (radius + i * unitWidth, radius + (i + 1) * unitWidth]
     * holds the position, as i + 1 + firstNumber, so a drag rounds up while a release rounds to
     * the nearest step. Example: with radius 36 and unitWidth 232, position 300 falls in (268,
     * 500] and gives 2 + firstNumber. A position of exactly radius matches no step and reports
     * nothing.
     */
    private void notifySlideNum(float slidePosition) {
        if (onSlideNumListener != null) { //选中的刻度，通知外部
            for (int i = 0; i < numCount; i++) {
                if (slidePosition > radius + unitWidth * i && slidePosition <= radius + unitWidth * (i + 1)) {
                    onSlideNumListener.onSlideNum(i + 1 + firstNumber);
                    break;
                }
            }
        }
    }

    public void setmSensitityLevelStr(String i) {
        sensitityLevelStr = i;
        invalidate();
    }

    public void setOnGetSensityNumListener(OnGetSensitityNumListener listener){
        this.onGetNumListener = listener;
    }

    /**
     * Ignored unless the current value still fits the new range. unitWidth is not recomputed here;
     * onDraw only redoes it when it is zero or negative.
     */
    public final void setNumRange(int mFirstNumber, int mNumCount){
        if(sensitityNum < mFirstNumber || sensitityNum > mFirstNumber+mNumCount){
            return;
        }
        this.firstNumber = mFirstNumber;
        this.numCount = mNumCount;
        slidePosition = radius + (sensitityNum - firstNumber) * unitWidth;
        invalidate();
    }

    /**
     * Values outside firstNumber to firstNumber + numCount inclusive are dropped; the step width
     * and thumb position are rebuilt from the current measured width.
     */
    public void setSensitityNum(int num){
        if(num < firstNumber || num > firstNumber+numCount){
            return;
        }
        this.sensitityNum = num;
        unitWidth = (getMeasuredWidth() - radius * 2) / numCount;// 每个单位的长度
        slidePosition = radius + (sensitityNum - firstNumber) * unitWidth;
        invalidate();
    }

    public void setmOnSlideSensitityNumListener(OnSlideSensitityNumListener listener) {
        this.onSlideNumListener = listener;
    }

    //滚动条的数值变化，通知
    public interface OnSlideSensitityNumListener {

        /**
         * Called repeatedly during a drag with the step under the finger.
         */
        void onSlideNum(int num);
    }

    //滚动条松手时的数值回调
    public interface OnGetSensitityNumListener {

        /**
         * Called once per release with the rounded value.
         */
        void onGetNum(int num);
    }
}
