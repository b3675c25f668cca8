/*
 * TextView that draws its normal text and then draws the same text again in a highlight color
 * inside a rounded clip. The clip moves sideways with slide progress, so the highlight sweeps
 * across as the block moves. setProgress stores the block's slot and fraction and requests a
 * redraw; onDraw turns them and this view's index into a clip. The inner Layout, its TextPaint,
 * and Layout's getLineRangeForDraw and drawText(Canvas,int,int) are reached by reflection.
 */
package com.hikvision.hikconnect.alarmhost.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 多渐变色文本（布撤防页面多渐变色Item）
 */

public class MutilClipColorTextView extends AppCompatTextView {

    /**
     * Its fill color is fully transparent, so drawing clipPath with it leaves nothing visible.
     */
    private Paint paint;

    private Path clipPath;

    /** 剪切圆角矩形的宽度 **/
    private int clipWidth = 3;

    /**
     * Set once, on the first draw that has a non-zero measured size. Later size changes do not
     * update viewWidth and viewHeight.
     */
    private boolean sizeCaptured = false;
    private RectF clipRect = new RectF();
    /**
     * Reflected methods are looked up once and reused.
     */
    private Method getLineRangeMethod = null;
    private Method drawTextMethod = null;


    private int viewWidth;
    private int viewHeight;

    /** 当前TextView的位置 **/
    private int index = 0;

    private float progress = 0f;
    private float position = 0;
    private float clipOffset;
    /**
     * Default highlight color, kept when the attribute is absent.
     */
    private int highlightColor = 0xFFFF0000;


    public MutilClipColorTextView(Context context) {
        // The three-argument constructor already calls initPaint, so this second call replaces the
        // Paint with an identical one.
        this(context,null);
        initPaint(context);
    }

    public MutilClipColorTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint(context);
    }

    public MutilClipColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MutilClipColorTextView,defStyleAttr,0);
        // index is this label's slot, compared against the block position in onDraw.
        index = a.getInteger(R.styleable.MutilClipColorTextView_mutilClip_index,0);
        highlightColor = a.getColor(R.styleable.MutilClipColorTextView_mutilClip_high_light_color, 0xFFFF0000);

        a.recycle();
        initPaint(context);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Logs the measured size at error level on every measure pass.
        LogUtil.error("MutilClipColor", "width:" + getMeasuredWidth() + "height:" + getMeasuredHeight());
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(0x00000000);
        paint.setAntiAlias(true);
        // Overrides the initial clipWidth with 1dp in pixels.
        clipWidth = Utils.dpToPx(context, 1.0F);
    }

    public final void setProgress(float progress, int position) {
        // Stored without range checks; onDraw uses the values as given.
        this.position = position;
        this.progress = progress;
        invalidate();
        LogUtil.error("MutilClipColor", "Index:" + index + ">>left" + clipRect.left + "|right:" + clipRect.right);
    }

    private Layout layout;
    private TextPaint textPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(layout==null || layout!=getLayout()) {
            try {
                // getClass() returns the runtime class, so two superclass steps reach TextView
                // only when the instance is exactly this class. mLayout is read again whenever
                // getLayout() returns a different object.
                Field field = super.getClass().getSuperclass().getSuperclass().getDeclaredField("mLayout");
                field.setAccessible(true);
                layout = (Layout) field.get(this);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if(layout==null){
            // With no layout, only the normal text from super.onDraw is shown.
            return;
        }

        /** capture the size info on first invoke **/
        if (!sizeCaptured) {
            if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
                sizeCaptured = true;
            }
        }

        /**ValueAnimator期间 计算偏移量**/
        clipOffset = (progress - index + position) * viewWidth;

        /** 计算矩形剪切区域 **/
        clipRect.set(clipOffset - clipWidth, 0, clipOffset + viewWidth, viewHeight);

        // Example of the clip computed above: index 1, position 0, progress 0.5, width 100 and
        // clipWidth 3 give clipOffset -50 and a clip from -53 to 50, so the left half is
        // highlighted. At position 1 with progress 0 the clip spans -3 to 100 and covers the whole
        // label.
        LogUtil.printDebug("MutilClipColor", "OnDraw,Index:" + index + ">>left" + clipRect.left + "|right:" + clipRect.right);

        // The Path object is reused across draws and only reset.
        if (clipPath == null) {
            clipPath = new Path();
        } else {
            clipPath.reset();
        }

        /** 在Path中加入一个圆角矩形 **/
        clipPath.addRoundRect(clipRect, viewHeight, viewHeight, Path.Direction.CW);

        if (layout != null) {

            paint.setStyle(Paint.Style.FILL);

            /** 绘制剪切区域 **/
            canvas.drawPath(clipPath, paint);

            // save/restore limits the intersect clip to the highlighted redraw.
            canvas.save();

            /** 对区域 取交集 **/
            canvas.clipPath(clipPath, Region.Op.INTERSECT);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x00000000);

            // The TextPaint comes from the mPaint field declared in the layout's superclass. It is
            // looked up only once.
            if(textPaint==null&&layout!=null) {
                Class<?> clazz = layout.getClass().getSuperclass();
                Field mPaintField = null;
                try {
                    mPaintField = clazz.getDeclaredField("mPaint");
                    mPaintField.setAccessible(true);
                    if(mPaintField!=null) {
                        textPaint = (TextPaint) mPaintField.get(layout);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }

            if(textPaint!=null) {
                // Sets the highlight color on the paint that the reflected drawText uses.
                textPaint.setColor(highlightColor);
            }
            try {
                long linePointsLong = getLineRange(canvas);
                int left1 = (int)(linePointsLong >>> 32);
                int right1 = (int)(linePointsLong & 0x00000000FFFFFFFFL);
                if(right1>=0){
                    if (drawTextMethod == null) {
                        drawTextMethod = layout.getClass().getMethod("drawText", Canvas.class, int.class, int.class);
                    }
                    if (drawTextMethod != null) {
                        drawTextMethod.invoke(layout, canvas, left1, right1);
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Removes the clip set before the highlighted redraw.
            canvas.restore();
        }
    }

    private long getLineRange(Canvas canvas) {
        try {
            if (getLineRangeMethod == null) {
                getLineRangeMethod = layout.getClass().getMethod("getLineRangeForDraw", Canvas.class);
            }
            if(getLineRangeMethod != null) {
                return (long) getLineRangeMethod.invoke(layout, canvas);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
