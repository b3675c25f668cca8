/*
 * Horizontal slider that maps a speed between minSpeed and maxSpeed onto a round thumb over a thin
 * bar, with an optional label above the thumb. XML attributes set the colours, sizes and range.
 * onSizeChanged fixes the bar geometry and places the thumb from the current speed. Dragging moves
 * the thumb and recomputes speed from its x, reporting to the move listener on each move and to
 * the change listener on release. setSpeed works the other way and places the thumb from a value.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

public class SimpleSeekBarView extends View {
    /**
     * These defaults hold until the constructor reads the simple_seekbar attributes, which fall
     * back to the same 1000 and 300.
     */
    private int maxSpeed = 1000;
    private int minSpeed = 300;
    private int speedOrder = 0;

    private Paint paint;
    private Paint textPaint;
    private float thumbX = 0;

    private int cycleColor;
    private int lineBackgroundColor;
    private float cycleRadius;
    private float lineHeight;

    private String statusText;
    private int statusTextColor;
    private float statusTextSize;

    private int viewWidth;
    private int viewHeight;

    private RectF backgroundRect;
    private RectF progressRect;
    private float lastTouchX;

    private int speed;

    private OnSpeedChangListener changeListener;
    private OnSpeedMoveListener moveListener;

    public SimpleSeekBarView(Context context) {
        this(context, null);
    }

    public SimpleSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        speed = (maxSpeed - minSpeed) / 2 + minSpeed;
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.simple_seekbar, defStyleAttr, 0);
        cycleColor = attributes.getColor(R.styleable.simple_seekbar_cycle_color_move, 0x00000000);
        lineBackgroundColor = attributes.getColor(R.styleable.simple_seekbar_line_background_move, 0x00000000);
        cycleRadius = attributes.getDimension(R.styleable.simple_seekbar_cycle_radius_move, 10);
        lineHeight = attributes.getDimension(R.styleable.simple_seekbar_line_height_move, 4);

        statusText = attributes.getString(R.styleable.simple_seekbar_status_text);
        statusTextColor = attributes.getColor(R.styleable.simple_seekbar_status_text_color, 0x00000000);
        statusTextSize = attributes.getDimension(R.styleable.simple_seekbar_status_text_size, 0);

        maxSpeed = attributes.getInt(R.styleable.simple_seekbar_num_max, 1000);
        minSpeed = attributes.getInt(R.styleable.simple_seekbar_num_min, 300);
        // Speed starts at the midpoint of the range: with 300 and 1000 that is 350 + 300 = 650.
        speed = (maxSpeed - minSpeed) / 2 + minSpeed;
        speedOrder = attributes.getInt(R.styleable.simple_seekbar_num_order, 0);

        attributes.recycle();
        paint = new Paint();
        textPaint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Both rects are a full-width strip lineHeight tall, centred vertically; onDraw rebuilds
        // the progress rect on every draw, with its right edge set by the speed.
        backgroundRect = new RectF(0, viewHeight / 2 - lineHeight / 2, viewWidth, viewHeight / 2 + lineHeight / 2);
        progressRect = new RectF(0, viewHeight / 2 - lineHeight / 2, viewWidth, viewHeight / 2 + lineHeight / 2);
        // The width is only known here, so the thumb position derived from speed is computed again
        // now.
        updateThumbPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(lineBackgroundColor);
        canvas.drawRect(backgroundRect, paint);
        paint.setColor(cycleColor);
        // The filled bar uses the same min-based range as the thumb, so at minSpeed the fill is
        // empty while the thumb is at the left end.
        float ratio = 1.0f * (speed - minSpeed) / (maxSpeed - minSpeed);
        LogUtil.printDebug("MoveControlView", "ratio: " + ratio);

        progressRect = new RectF(0, viewHeight / 2 - lineHeight / 2, ratio * viewWidth, viewHeight / 2 + lineHeight / 2);
        canvas.drawRect(progressRect, paint);

        // This keeps the whole circle inside the view even when thumbX was set from a value
        // outside the usable track.
        if(thumbX < cycleRadius){
            thumbX = cycleRadius;
        }else if(thumbX + cycleRadius > viewWidth){
            thumbX = viewWidth - cycleRadius;
        }
        canvas.drawCircle(thumbX, viewHeight / 2, cycleRadius, paint);

        if(!TextUtils.isEmpty(statusText)){
            textPaint.setColor(statusTextColor);
            textPaint.setTextSize(statusTextSize);
            // The label sits left of the thumb centre by half the text size plus 4 dp, with its
            // baseline 8 dp above the top of the circle.
            canvas.drawText(statusText, thumbX-(statusTextSize/2)-Utils.dpToPx(getContext(), 4.0F),
                    viewHeight / 2 - cycleRadius - Utils.dpToPx(getContext(), 8.0F), textPaint);
        }

    }

    private void updateSpeed() {
        if(thumbX < cycleRadius){
            thumbX = cycleRadius;
            speed = minSpeed;
        }else if(thumbX + cycleRadius > viewWidth){
            thumbX = viewWidth - cycleRadius;
            speed = maxSpeed;
        }else{
            // This maps the usable track, inset by the radius at both ends, linearly onto the
            // range: width 220, radius 10 and thumbX 110 give 700 * 100 / 200 + 300 = 650.
            speed = (int) ((maxSpeed - minSpeed) * (thumbX - cycleRadius) / (viewWidth - 2 * cycleRadius)) + minSpeed;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press only records the position; the thumb and speed change only when the
                // finger moves or lifts.
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                thumbX = event.getX();
                lastTouchX = event.getX();
                updateSpeed();
                if (moveListener != null) {
                    moveListener.onSpeedMove(speed);
                    LogUtil.printDebug("MoveControlView", "speed move: " + speed);
                }
                invalidate();
                break;
            // Release runs the same update as a move but reports to the change listener, so that
            // listener hears once per gesture.
            case MotionEvent.ACTION_UP:
                thumbX = event.getX();
                lastTouchX = event.getX();
                updateSpeed();
                if (changeListener != null) {
                    changeListener.onSpeedChange(speed);
                    LogUtil.printDebug("MoveControlView", "speed change: " + speed);
                }
                invalidate();
                break;
            default:
                break;
        }
        // Every event is consumed, so this view keeps getting the move and up events of the
        // gesture.
        return true;
    }

    /**
     * This only redraws: the fill ratio in onDraw picks up the new maximum, but only setSpeed or a
     * size change recomputes thumbX.
     */
    public void setMax(int max){
        this.maxSpeed = max;
        invalidate();
    }

    private void updateThumbPosition(){
        // This is the inverse of updateSpeed: speed 650, range 300 to 1000, width 220 and radius
        // 10 give thumbX = 350 * 200 / 700 + 10 = 110.
        thumbX = (speed - minSpeed) * (viewWidth - 2 * cycleRadius) / (maxSpeed - minSpeed) + cycleRadius;
        LogUtil.printDebug("MoveControlView", "offx:" + thumbX +",speed:" + speed);
    }

    public void setSpeed(int speed){
        // The value is stored as given, with no clamp to the range; onDraw still keeps the thumb
        // inside the view.
        this.speed = speed;
        updateThumbPosition();
        invalidate();
    }

    public int getSpeed(){
        return speed;
    }

    /**
     * Receives the final speed once, when the finger lifts.
     */
    public interface OnSpeedChangListener {
        void onSpeedChange(int speed);
    }

    /**
     * Receives the speed on every move while dragging.
     */
    public interface OnSpeedMoveListener{
        void onSpeedMove(int speed);
    }

    public void setOnSpeedChangListener(OnSpeedChangListener l){
        this.changeListener = l;
    }

    public void setOnSpeedMoveListener(OnSpeedMoveListener l){
        this.moveListener = l;
    }

    public void setStatusText(String text){
        this.statusText = text;
        invalidate();
    }
}
