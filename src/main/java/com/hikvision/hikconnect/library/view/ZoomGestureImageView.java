/*
 * Image view that lets the user pinch-zoom, double-tap-zoom and drag a drawable by editing one
 * Matrix applied through ScaleType.MATRIX. On each global layout it computes a fit-to-view
 * minScale, with midScale at 2x and maxScale at 4x, and centres or rescales the image. Touches go
 * first to a GestureDetector for taps, then to a ScaleGestureDetector whose onScale clamps the
 * scale, then to drag handling that pans by the movement of the averaged finger position. After
 * each change the image is kept flush with the view edges, or centred when smaller. A double tap
 * posts AutoScaleRunnable, which steps the scale every 16 ms toward a target, and isAnimating
 * blocks further double taps until it finishes.
 */
package com.hikvision.hikconnect.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

public class ZoomGestureImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Receives single taps confirmed by the gesture detector; when clickBoundaryView is set, taps
     * whose y lies below that view's y are not delivered.
     */
    public OnClickListener onImageClickListener;
    public View clickBoundaryView;
    /**
     * 缩放的手势检测
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * False until the first layout with a drawable; afterwards a changed fit ratio rescales the
     * current matrix instead of placing the image from scratch.
     */
    private boolean initialized;

    /**
     * 初始化时的缩放比例，如果图片宽或高大于控件，此值将小于1
     */
    private float minScale;

    /**
     * 双击放大将达到的值
     */
    private float midScale;

    /**
     * 放大的最大值
     */
    private float maxScale;

    /**
     * The only source of the image transform; getScale and getMatrixRectF read it, and each change
     * must be followed by setImageMatrix to be drawn.
     */
    private Matrix imageMatrix = new Matrix();

    // 上一次多指中心点的坐标
    private float lastFocusX;
    private float lastFocusY;

    // 拖动的阀值
    private int touchSlop;

    /**
     * isDragging latches once movement exceeds touchSlop and is cleared when the pointer count
     * changes; the two axis flags are recomputed on every drag step.
     */
    private boolean isDragging, horizontalDraggable, verticalDraggable;

    /**
     * Compared on each event to detect a finger being added or lifted; set to 0 on up or cancel so
     * the next gesture starts from a fresh focus point.
     */
    private int lastPointerCount;
    private GestureDetector gestureDetector;
    private boolean isAnimating;

    public ZoomGestureImageView(Context context) {
        this(context, null);
    }

    public ZoomGestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomGestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ScaleType.MATRIX:
        // 使用Matrix来缩放图片，你可以调用ImageView的set...()方法
        setScaleType(ImageView.ScaleType.MATRIX);
        // Touches are handled in onTouch through this listener rather than in onTouchEvent.
        setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        //  缩放的手势检测
        scaleDetector = new ScaleGestureDetector(context, this);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onImageClickListener != null) {
                    if (clickBoundaryView != null) {
                        if (e.getY() > clickBoundaryView.getY()) {
                            return super.onSingleTapConfirmed(e);
                        }
                    }
                    onImageClickListener.onClick(ZoomGestureImageView.this);
                    return true;
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isAnimating) {
                    return true;
                }

                final float x = e.getX();
                final float y = e.getY();

                final RectF rect = getMatrixRectF();

                // Taps outside the mapped image bounds are consumed without zooming.
                if (x < rect.left || x > rect.right || y < rect.top || y > rect.bottom) {
                    return true;
                }

                // Toggles between two levels: below midScale it zooms in to midScale, otherwise
                // back to minScale. With minScale 0.5, a tap at 0.5 animates to 1.0, and a tap at
                // 1.0 or after pinching to 2.0 animates back to 0.5.
                if (getScale() < midScale) {
                    postDelayed(new AutoScaleRunnable(midScale, x, y), 16);
                    isAnimating = true;
                } else {
                    postDelayed(new AutoScaleRunnable(minScale, x, y), 16);
                    isAnimating = true;
                }

                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void onGlobalLayout() {
        Log.d("ZoomGestureImageView", "onGlobalLayout()");

        Drawable d = getDrawable();
        if (d == null) {
            return;
        }

        // 获得Drawable的宽和高
        int dh = d.getIntrinsicHeight();
        int dw = d.getIntrinsicWidth();

        // 获得当前ImageView的宽和高
        int width = getWidth();
        int height = getHeight();

        // 获得当前ImageView与Drawable的宽高比例
        float proportionH = height * 1.0f / dh;
        float proportionW = width * 1.0f / dw;
        // Runs on the first layout and whenever the fit ratio changes, such as a new view size.
        // Example: view 1080x1920 and drawable 2160x1080 give proportionW 0.5 and proportionH
        // about 1.78, so minScale 0.5, midScale 1.0, maxScale 2.0.
        if (!initialized || minScale != Math.min(proportionW, proportionH)) {
            Log.d("ZoomGestureImageView", "onGlobalLayout() mInitScale");
            minScale = Math.min(proportionW, proportionH);
            maxScale = minScale * 4;
            midScale = minScale * 2;

            // 保证图片居中
            int dx = getWidth() / 2 - dw / 2;
            int dy = getHeight() / 2 - dh / 2;
            if (initialized) {
                float oldScale = getScale();
                // On later layouts the current scale is brought back to the new minScale about the
                // view centre, then edges are re-clamped; the existing translation is adjusted,
                // not reset.
                imageMatrix.postScale(minScale / oldScale, minScale / oldScale, width / 2, height / 2);
                constrainTranslation();
            } else {
                // On first layout the drawable is centred first and then scaled about the view
                // centre, so it stays centred after scaling.
                imageMatrix.postTranslate(dx, dy);
                imageMatrix.postScale(minScale, minScale, getWidth() / 2, getHeight() / 2);
            }

            setImageMatrix(imageMatrix);

            initialized = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("ZoomGestureImageView", "onLayout()");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ViewTreeObserver vto = getViewTreeObserver();
        vto.removeGlobalOnLayoutListener(this);
    }

    /**
     * Only MSCALE_X is read; this matches the scale because every scale applied here is uniform on
     * both axes and no rotation is used.
     */
    public float getScale() {
        float[] matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 缩放的回调
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        if (getDrawable() == null) {
            return true;
        }

        // 缩放范围控制
        if ((scale < maxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }
            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }

            // 调用postScale(float sx, float sy,float px, float py)会在给定的pivot点的基础上进行缩放
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // Scaling about an off-centre focus can expose blank edges, so bounds are corrected
            // before the matrix is applied.
            constrainTranslation();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * 获得图片放大缩小以后的宽和高 以及left,right等信息
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        // Maps the drawable's intrinsic bounds through the matrix into view coordinates; with no
        // drawable the rect stays empty.
        RectF rect = new RectF();

        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 拖动过程中将不越出边界
     */
    private void constrainTranslation() {
        RectF rectF = getMatrixRectF();

        float deltaX = 0;
        float deltaY = 0;

        final int width = getWidth();
        final int height = getHeight();

        // 当宽或者高不小于控件的宽/高时，防止边缘露出空白
        if (rectF.width() >= width) {
            if (rectF.left > 0)
                deltaX = -rectF.left;
            if (rectF.right < width)
                deltaX = width - rectF.right;
        }

        if (rectF.height() >= height) {
            if (rectF.top > 0)
                deltaY = -rectF.top;
            if (rectF.bottom < height)
                deltaY = height - rectF.bottom;
        }

        // 如果宽或高小于屏幕，则让其居中
        if (rectF.width() < width) {
            deltaX = width / 2f - rectF.right + rectF.width() / 2f;
        }

        if (rectF.height() < height) {
            deltaY = height / 2f - rectF.bottom + rectF.height() / 2f;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 双击的手势不做拖拽等操作
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);

        int pointerCount = event.getPointerCount();
        float x = 0, y = 0;

        // The average of all pointer positions is the focus used for panning, so a two-finger
        // pinch also pans the image.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        // 手指中心点x轴的位置
        x = x / pointerCount;
        // 手指中心点y轴的位置
        y = y / pointerCount;

        /**
         * 每当触摸点数量发生变化时，重置上一次中心点坐标
         */
        if (lastPointerCount != pointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }

        lastPointerCount = pointerCount;

        RectF rectF = getMatrixRectF();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While the image exceeds the view on either axis (0.01 absorbs float error), a
                // ViewPager parent is asked not to intercept, so the drag pans the image instead
                // of paging.
                if (rectF.width() > getWidth() + 0.01 || rectF.height() > getHeight() + 0.01) {
                    if (getParent() instanceof ViewPager) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() + 0.01 || rectF.height() > getHeight() + 0.01) {
                    if (getParent() instanceof ViewPager) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;

                if (!isDragging) {
                    // Latches once the step distance exceeds touchSlop; e.g. with touchSlop 16, a
                    // step of dx 10, dy 12 is about 15.6 and does not start a drag.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) > touchSlop;
                }

                // drawable为null时不做拖动
                if (isDragging && getDrawable() != null) {
                    // 初始化图片在水平和垂直方向允许拖动
                    verticalDraggable = true;
                    horizontalDraggable = true;

                    // An axis on which the image is smaller than the view does not pan; its
                    // movement is dropped.
                    if (rectF.width() < getWidth()) {
                        horizontalDraggable = false;
                        dx = 0;
                    }

                    if (rectF.height() < getHeight()) {
                        verticalDraggable = false;
                        dy = 0;
                    }

                    imageMatrix.postTranslate(dx, dy);
                    /**
                     * 在移动边界检查并设置矩阵
                     */
                    rectF = getMatrixRectF();
                    float deltaX = 0;
                    float deltaY = 0;
                    int endW = getWidth();
                    int endH = getHeight();

                    // 检查是否在任一方向和移动范围。
                    if (rectF.top > 0 && verticalDraggable) {
                        deltaY = -rectF.top;
                    }

                    if (rectF.bottom < endH && verticalDraggable) {
                        deltaY = endH - rectF.bottom;
                    }

                    if (rectF.left > 0 && horizontalDraggable) {
                        deltaX = -rectF.left;
                    }

                    if (rectF.right < endW && horizontalDraggable) {
                        deltaX = endW - rectF.right;
                    }

                    imageMatrix.postTranslate(deltaX, deltaY);

                    setImageMatrix(imageMatrix);
                }

                // Updated on every move, even before dragging starts, so the slop check measures
                // movement since the previous event rather than since the finger went down.
                lastFocusX = x;
                lastFocusY = y;
                break;

            case MotionEvent.ACTION_UP:
                // Resetting to 0 makes the next ACTION_DOWN count as a pointer change and refresh
                // the focus.
                lastPointerCount = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }

        return true;
    }

    /**
     * 自动缩放的任务
     */
    class AutoScaleRunnable implements Runnable {
        /**
         * 缩放的目标比例
         */
        private float targetScale;
        /**
         * 缩放的中心点
         */
        private float focusX, focusY;

        /**
         * 每一步的缩放比例，根据目标值与当前值决定放大还是缩小
         */
        private float stepScale;
        /**
         * Per-frame factors. Zooming from 0.5 to 1.0 takes 11 steps, since 0.5 * 1.07^11 is about
         * 1.05, then the final snap scales back to exactly 1.0.
         */
        private final float zoomInStep = 1.07f;
        private final float zoomOutStep = 0.93f;

        public AutoScaleRunnable(float targetScale, float x, float y) {
            this.targetScale = targetScale;
            this.focusX = x;
            this.focusY = y;

            if (getScale() < targetScale) {
                stepScale = zoomInStep;
            }

            if (getScale() > targetScale) {
                stepScale = zoomOutStep;
            }
        }

        @Override
        public void run() {

            // 进行缩放
            imageMatrix.postScale(stepScale, stepScale, focusX, focusY);
            constrainTranslation();
            setImageMatrix(imageMatrix);

            final float currentScale = getScale();

            // 如果值在合法范围内，继续缩放
            if (((stepScale > 1.0f) && (currentScale < targetScale))
                    || ((stepScale < 1.0f) && (targetScale < currentScale))) {
                postDelayed(this, 16);
            } else {
                // 设置为目标的缩放比例
                final float deltaScale = targetScale / currentScale;
                imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                constrainTranslation();
                setImageMatrix(imageMatrix);
                // 标记为未执行状态
                isAnimating = false;
            }
        }
    }
}
