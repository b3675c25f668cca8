/*
 * Draws a rounded block in one of blockNum equal slots across the padded width. A tap on another
 * slot animates the block there, a drag moves it freely, and a release snaps it to the nearer
 * slot. The pixel offset translate is split into a whole slot, position, and a fraction, offset.
 * Every drag or animation frame goes to onSlideProgress, and onPositionSettled fires on a changed,
 * settled slot. blockWidth is set only in the first onDraw, so before that taps map to slot 0 and
 * animations use fixed durations.
 */
package com.hikvision.hikconnect.alarmhost.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.hikvision.hikconnect.alarmhost.R;

/**
 * Row of equal slots with a rounded block that can be tapped or dragged between them.
 */
@SuppressWarnings({"MagicNumber", "WeakerAccess"})
public class SlideBlockView extends View {

    private static final int DEFAULT_COLOR = Color.parseColor("#ffffff");
    // Slot count from the slideBlock_num attribute; onDraw throws if it is not positive.
    private int blockNum = 3;
    private OnSlideUpdateListener listener;
    private ValueAnimator animator;
    private int measuredWidth;
    private int measuredHeight;
    // -1 means padding has not been read yet; onDraw reads it once.
    private int paddingRight = -1;
    private int paddingLeft = -1;
    private int blockColor = DEFAULT_COLOR;
    private int radius;
    // 0 until the first onDraw sets it. Measured size, padding and blockWidth are cached, so later
    // layout changes do not resize the slots.
    private int blockWidth;
    // Slot held at ACTION_DOWN; settle compares against it to decide whether to notify.
    private int downPosition = 0;
    private int position = 0;
    private float downX;
    private float downY;
    // Pixel offset of the block from the left padding. position is its whole number of slots and
    // offset the remaining fraction in [0, 1).
    private float translate = 0;
    private float offset = 0;
    private Paint paint;
    private RectF rect = new RectF();

    public SlideBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the block color, corner radius in pixels and slot count, which defaults to 3.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideBlockView, defStyleAttr, 0);
        blockColor = a.getColor(R.styleable.SlideBlockView_slideBlock_color, DEFAULT_COLOR);
        radius = a.getDimensionPixelSize(R.styleable.SlideBlockView_slideBlock_radius, 0);
        blockNum = a.getInt(R.styleable.SlideBlockView_slideBlock_num, 3);
        a.recycle();

        paint = new Paint();
        paint.setColor(blockColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

    }

    public SlideBlockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }



    @Override
    @SuppressWarnings("magicnumber")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downPosition = position;
                downX = event.getX();
                downY = event.getY();
                // Finds the slot under the finger, measured from the left padding. A tap on
                // another slot animates there and notifies the listener. Returning false means the
                // rest of the gesture is not delivered here.
                int current = (int) (blockWidth == 0 ? 0 : (downX - paddingLeft) / blockWidth);
                // Example: paddingLeft 20 and blockWidth 100 turn a tap at x=250 into 2.3, then 2.
                // The clamp keeps taps in the padding inside 0..blockNum-1.
                current = Math.max(0, Math.min(current, blockNum - 1));
                if (current != position) {
                    // notifySettled is true, so the listener hears onPositionSettled when this
                    // animation ends.
                    setPosition(current, true, true);
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - downX);
                // dx is truncated to whole pixels. A move under one pixel only resets the
                // reference x.
                if (Math.abs(dx) == 0) {
                    downX = event.getX();
                    return true;
                }
                // translate is clamped to [0, (blockNum - 1) * blockWidth], which covers all
                // slots.
                if (translate + dx < 0) {
                    translate = 0;
                } else if (translate + dx > (blockNum - 1) * blockWidth) {
                    translate = (blockNum - 1) * blockWidth;
                } else {
                    translate += dx;
                }
                // Example: blockWidth 100 and translate 150 give position 1 and offset 0.5. The
                // upper clamp of 200 gives position 2 and offset 0.
                position = (int) (translate / blockWidth);
                offset = translate / blockWidth - position;
                invalidate();
                // downX moves with each event, so dx is the change since the last move, not since
                // the down event.
                downX = event.getX();
                if (null != listener) {
                    listener.onSlideProgress(position, offset);
                }
                break;
            // Release and cancel both snap to the nearer slot through settle.
            case MotionEvent.ACTION_UP:
                settle();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }
        // Move, up and cancel return the superclass result; a down on the current slot returned
        // true above, so the rest of the gesture arrives.
        return super.onTouchEvent(event);
    }

    /**
     * 设置位置
     *
     * @param position      位置
     * @param notifySettled 是否回调
     * @param hasAnim       是否有动画
     */
    public final void setPosition(int position, boolean notifySettled, boolean hasAnim) {
        // A call for the current slot returns with no redraw and no callbacks, even when
        // notifySettled is true.
        if (position == this.position) {
            return;
        }
        // Pixel endpoints use the old slot before this.position changes.
        float start = this.position * blockWidth;
        float end = position * blockWidth;
        if (!hasAnim) {
            // An instant jump clears the fraction, reports progress 0, and settles only if asked.
            offset = 0;
            this.position = position;
            invalidate();
            if (null != listener) {
                listener.onSlideProgress(position, 0);
                if (notifySettled) {
                    listener.onPositionSettled(position);
                }
            }
        } else {
            long duration = calcDuration(start, end);
            // this.position is updated by the animation's end or cancel callback, not here.
            animateSlide(duration, notifySettled, start, end, position);
        }
    }

    private void settle() {
        // Rounds to the nearer slot. Example: position 1, offset 0.6 and width 100 snap from 160
        // to slot 2 at 200. The listener is notified only if the final slot differs from the one
        // at touch-down.
        int current = position + (offset < 0.5 ? 0 : 1);
        float start = (position + offset) * blockWidth;
        float end = current * blockWidth;
        long duration = calcDuration(start, end);
        animateSlide(duration, current != downPosition, start, end, current);
    }

    // Duration scales with distance inside one slot, up to 400 ms for a full slot or more, and is
    // never below 200 ms. Example: 40 px of a 100 px slot gives 160, raised to 200. With
    // blockWidth 0 the check fails and 400 is used.
    private long calcDuration(float start, float end) {
        float distance = end - start;
        long duration = 400L;
        if (Math.abs(distance) < blockWidth) {
            duration = (long) (Math.abs(distance) / blockWidth * 400);
        }
        duration = duration < 200 ? 200 : duration;
        return duration;
    }

    private void animateSlide(long duration, final boolean notifySettled, float start, float end, final int position) {
        if (null != animator) {
            // The old animator's listeners are removed before cancel, so cancelling it does not
            // settle or notify for its old target.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame splits the animated pixel value into slot and fraction, the same way
                // a drag does, and reports progress.
                translate = (float) animation.getAnimatedValue();
                SlideBlockView.this.position = (int) (translate / blockWidth);
                offset = translate / blockWidth - SlideBlockView.this.position;
                invalidate();
                if (null != listener) {
                    listener.onSlideProgress(SlideBlockView.this.position, offset);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end sets the exact target slot and a zero fraction, whatever float value the
                // last frame left.
                SlideBlockView.this.position = position;
                offset = 0;
                invalidate();
                if (null != listener) {
                    listener.onSlideProgress(SlideBlockView.this.position, 0);
                    if (notifySettled) {
                        listener.onPositionSettled(position);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation settles and notifies in the same way as a normal end.
                SlideBlockView.this.position = position;
                offset = 0;
                invalidate();
                if (null != listener) {
                    listener.onSlideProgress(SlideBlockView.this.position, 0);
                    if (notifySettled) {
                        listener.onPositionSettled(position);
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animator && animator.isRunning()) {
            // end() jumps to the final value and runs the end callback, so a running move still
            // settles when the view is detached.
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blockNum <= 0) {
            // A count of zero or less is refused before it is used as a divisor.
            throw new RuntimeException("分割的个数必须是正整数");
        }
        if (measuredWidth == 0 || measuredHeight == 0) {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
        }
        if (paddingLeft < 0 || paddingRight < 0) {
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
        }
        if (blockWidth == 0) {
            // Example: width 360, 20 px padding on each side and 3 slots give (360-40)/3 = 106 by
            // integer division, leaving 2 px unused at the right.
            blockWidth = (measuredWidth - paddingLeft - paddingRight) / blockNum;
        }
        // translate is rebuilt from position and offset, so the block is drawn from the current
        // state. It spans the full height and ignores vertical padding.
        translate = (position + offset) * blockWidth;
        rect.set(paddingLeft + translate, 0, paddingLeft + translate + blockWidth, measuredHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);

    }

    /**
     * 设置更新监听回调
     * @param listener 监听
     */
    public void setUpdateListener(OnSlideUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 监听
     */
    public interface OnSlideUpdateListener {

        /**
         * 滑动进度
         *
         * @param position   位置
         * @param offset 偏移
         */
        void onSlideProgress(int position, float offset);

        /**
         * 位置
         *
         * @param position 位置
         */
        void onPositionSettled(int position);
    }
}
