/*
 * Draws one filled rounded block over a horizontal track split into blockCount equal blocks, and
 * lets the user move it between blocks. A tap on another block animates the block there, a drag
 * moves it with the finger, and release or cancel snaps it to the nearest block. Touch handling,
 * animation and drawing share one position, stored as a whole block index plus a fraction, and
 * onDraw turns that position back into a pixel offset. onDraw also reads the size, padding and
 * block width once, so touches before the first draw see a block width of 0.
 */
package com.hikvision.hikconnect.axiom2.widget;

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

import com.hikvision.hikconnect.axiom2.R;

/**
 * <p>
 * 按块滑动的view，上面层叠的view
 */
public class SlideBlockView extends View {
    private final static int DEFAULT_COLOR = Color.parseColor("#ffffff");
    //滑动块的数目
    private int blockCount = 3;

    private int color = DEFAULT_COLOR;
    /**
     * Corner radius in pixels for both axes; 0 draws square corners.
     */
    private int cornerRadius;
    private Paint paint;

    //滑块顶部在 完整块的数量
    private int index = 0;
    //小数部分
    private float fraction = 0;

    /**
     * Reused on every draw instead of allocating a rectangle per frame.
     */
    private RectF rect = new RectF();
    /**
     * Read from the measured size on the first draw that finds either value 0; once both are
     * non-zero they are not read again.
     */
    private int width;
    private int height;
    private OnSlideUpdateListener listener;

    //view的左padding、右padding
    private int paddingLeft = -1, paddingRight = -1;

    //一块的宽度
    private int blockWidth;

    private float downX;
    /**
     * Pixel distance of the block's left edge from paddingLeft, kept equal to (index + fraction) *
     * blockWidth.
     */
    private float slideOffset = 0;
    private ValueAnimator animator;
    private float downY;
    //按下去时候的index
    private int startIndex;

    public SlideBlockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes fall back to white, radius 0 and 3 blocks.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideBlockView, defStyleAttr, 0);
        color = a.getColor(R.styleable.SlideBlockView_slideBlock_color, DEFAULT_COLOR);
        cornerRadius = a.getDimensionPixelSize(R.styleable.SlideBlockView_slideBlock_radius, 0);
        blockCount = a.getInt(R.styleable.SlideBlockView_slideBlock_num, 3);
        a.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The index at the press is saved so settle can compare against it.
                startIndex = index;
                downX = ev.getX();
                downY = ev.getY();

                // 判断点击的坐标
                final int clickIndex = blockWidth == 0 ? 0
                        : Math.max(0, Math.min(blockCount - 1, (int) ((downX - paddingLeft) / blockWidth)));
                // The tapped block is clamped to 0..blockCount-1, e.g. downX 200, paddingLeft 15
                // and blockWidth 90 give (200 - 15) / 90 = 2. Returning false on a tap elsewhere
                // means the view gets no further events for this gesture, so only the animation
                // moves the block.
                if (clickIndex != index) {
                    if (clickIndex != index) {
                        final float start = index * blockWidth;
                        final float end = clickIndex * blockWidth;
                        animateTo(computeDuration(start, end), true, start, end, clickIndex);
                    }

                    return false;
                }

                // Pressing on the current block returns true so the MOVE and UP events that follow
                // are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // downX is reset after every move, so this is the step since the last event,
                // truncated to whole pixels.
                int move = (int) (ev.getX() - downX);
                // A step under one pixel is dropped and the anchor moves, so sub-pixel motion does
                // not build up.
                if (Math.abs(move) == 0) {
                    downX = ev.getX();
                    return true;
                } else if (slideOffset + move < 0) {
                    slideOffset = 0;
                } else if (slideOffset + move > (blockCount - 1) * blockWidth) {
                    // Clamped to blockCount - 1 block widths, so the slider stops with its left edge
                    // at the last block.
                    slideOffset = (blockCount - 1) * blockWidth;
                } else {
                    slideOffset = slideOffset + move;
                }
                // For example, slideOffset 135 with blockWidth 90 gives index 1 and fraction 0.5.
                index = (int) (slideOffset / blockWidth);
                fraction = (slideOffset / blockWidth) - index;
                invalidate();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both release and cancel snap the block to a whole block.
                settle();
                break;
        }

        return super.onTouchEvent(ev);
    }


    /**
     * <p/> 松开后回弹到相应的位置
     */
    private void settle() {
        // Rounds to the nearest block, with exactly half going forward: index 1 and fraction 0.5
        // give target 2. Because of the drag clamp, the target is at most blockCount - 1.
        int target = index + (fraction < 0.5 ? 0 : 1);
        float start = index + fraction;
        float startTranslation = start * blockWidth;
        float endTranslation = target * blockWidth;

        animateTo(computeDuration(startTranslation, endTranslation), target != startIndex, startTranslation, endTranslation, target);
    }

    /**
     * <P/> 根据移动的距离计算动画的时长
     */
    private long computeDuration(float start, float end) {
        // A distance of one block or more takes 400 ms. A shorter distance is scaled to 400 ms per
        // block with a 200 ms floor, e.g. 81 px of a 90 px block gives 360 ms and 45 px gives 200
        // ms.
        float diff = end - start;
        long duration = 400L;
        if (Math.abs(diff) < blockWidth) {
            duration = (long) ((Math.abs(diff) / blockWidth) * 400f);
        }

        duration = duration < 200L ? 200L : duration;
        return duration;
    }

    private void animateTo(long duration, final boolean changed, float startTranslation, float endTranslation, final int target) {
        // The animator works in pixels, and each frame converts the offset back to index and
        // fraction.
        animator = ValueAnimator.ofFloat(startTranslation, endTranslation);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideOffset = (float) animation.getAnimatedValue();
                index = (int) (slideOffset / blockWidth);
                fraction = (slideOffset / blockWidth) - index;

                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end value is set to the exact target, so any rounding in the last frame is
                // dropped.
                index = target;
                fraction = 0;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation also snaps straight to its target, so the block never
                // rests between blocks.
                index = target;
                fraction = 0;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end() rather than cancel() runs onAnimationEnd, leaving index at the target.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of zero or below is rejected only when drawing.
        if (blockCount <= 0) {
            throw new RuntimeException("分割的个数必须是正整数");
        }

        if (width == 0 || height == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }

        if (paddingLeft < 0 || paddingRight < 0) {
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
        }


        if (blockWidth == 0) {
            //计算出每部分的宽度
            blockWidth = (width - paddingLeft - paddingRight) / blockCount;
        }

        // The offset is rebuilt from index and fraction, so those two fields decide where the
        // block is drawn.
        slideOffset = (index + fraction) * blockWidth;
        // The block spans the full height; only the left and right padding are applied.
        rect.set(paddingLeft + slideOffset, 0, paddingLeft + slideOffset + blockWidth, height);

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    /**
     * The listener is only stored; its interface declares no methods.
     */
    public void setUpdateListener(OnSlideUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * view滑动更新的回调
     */
    public interface OnSlideUpdateListener {
    }
}
