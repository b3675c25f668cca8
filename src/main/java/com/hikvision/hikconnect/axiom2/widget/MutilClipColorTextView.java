/*
 * Draws its text as usual, then draws it again in highLightColor inside a rounded clip that slides
 * sideways. Only the part of the text under the clip shows the highlight. The clip's position
 * comes from scrollProgress, index and scrollFraction multiplied by the first captured width. The
 * second pass reaches the text Layout by reflection: TextView's private mLayout field, the paint
 * in the Layout's superclass, and its drawText and getLineRangeForDraw methods. Reflection
 * failures are printed, and drawing carries on with whatever was found.
 */
package com.hikvision.hikconnect.axiom2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.LogUtil;
import com.hikvision.hikconnect.axiom2.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MutilClipColorTextView extends AppCompatTextView {

    /**
     * Replaced by 1dp in initPaint.
     */
    private int clipExtra = 3;  //剪切的时候多剪多大

    private TextPaint textPaint;

    /**
     * Layout read through mLayout. It is re-read whenever getLayout() returns a different object.
     */
    private Layout layout;

    private boolean sizeCaptured = false;

    private RectF clipRect = new RectF();

    private float offset;

    private Path clipPath;

    private Paint clipPaint;

    /**
     * Width and height are captured at the first draw with a nonzero measured size and never
     * updated. The clip keeps using that first size.
     */
    private int viewWidth;

    private int viewHeight;

    private Method getLineRangeMethod = null;

    private Method drawTextMethod = null;

    public MutilClipColorTextView(Context context, @Nullable AttributeSet attrs, int defauleStyle) {
        super(context, attrs, defauleStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MutilClipColorTextView,
                defauleStyle, 0);
        index = a.getInteger(R.styleable.MutilClipColorTextView_mutilClip_index, 0);
        highLightColor = a.getColor(R.styleable.MutilClipColorTextView_mutilClip_high_light_color,
                Color.RED);
        a.recycle();
        initPaint(context);
    }

    public MutilClipColorTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtil.logError("MutilClipColor", "width:" + getMeasuredWidth() + "height:" + getMeasuredHeight());
    }

    private void initPaint(Context context) {
        clipPaint = new Paint();
        clipPaint.setColor(Color.TRANSPARENT);
        clipPaint.setAntiAlias(true);
        clipExtra = Utils.dp2px(context,1.0f);
    }

    private int index = 0;

    private float scrollProgress = 0f;
    private float scrollFraction = 0f;

    private int highLightColor = Color.RED;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != getLayout()) {
            try {
                // Two getSuperclass steps go from this class through AppCompatTextView to
                // TextView, where mLayout is declared.
                Field field = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mLayout");
                field.setAccessible(true);
                layout = (Layout) field.get(this);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (layout == null) {
            return;
        }

        if (!sizeCaptured && getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            sizeCaptured = true;
        }

        // Example: viewWidth 200, index 1, scrollProgress 0.5, scrollFraction 0 gives an offset of
        // -100. The clip spans from -100 minus clipExtra to 100, so the left half of the text is
        // highlighted. When progress plus fraction equals index, the offset is 0 and the whole
        // width is covered.
        offset = (scrollProgress - index + scrollFraction) * viewWidth;
        clipRect.set(offset - clipExtra, 0, offset + viewWidth, viewHeight);

        LogUtil.debug("MutilClipColor", "OnDraw,"+"Index:"+index+">>left"+clipRect.left+"|right:"+clipRect.right);

        if (clipPath == null) {
            clipPath = new Path();
        } else {
            clipPath.reset();
        }

        // Corner radii equal to the height round the rectangle's ends fully.
        clipPath.addRoundRect(clipRect, viewHeight,viewHeight , Path.Direction.CW);

        if (layout == null) {
            return;
        }

        clipPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(clipPath, clipPaint);

        // The save and restore pair confines the clip to the highlight pass.
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
        // 设置画笔属性
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setColor(Color.TRANSPARENT);
        if (textPaint == null) {
            if (layout != null) {
                Class cls = layout.getClass().getSuperclass();
                try {
                    // The field holds the paint object the Layout itself draws with. Setting its
                    // color below therefore recolors the reflective drawText call.
                    Field field = cls.getDeclaredField("mPaint");
                    field.setAccessible(true);
                    if (field != null) {
                        textPaint = (TextPaint) field.get(layout);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
        if (textPaint != null) {
            textPaint.setColor(highLightColor);
        }
        try {
            long range = getLineRange(canvas);
            int start = (int)(range >>> 32);
            // getLineRangeForDraw packs the first line into the high 32 bits and the last into the
            // low 32 bits. Example: 4294967298, which is (1 << 32) | 2, gives start 1 and end 2. A
            // negative end skips drawing.
            int end = (int)(range & 4294967295L);
            if (end >= 0) {
                if (drawTextMethod == null) {
                    // The method lookup is cached in a field, so it happens once per view.
                    drawTextMethod = layout.getClass().getMethod("drawText", Canvas.class, int.class, int.class);
                }

                if (drawTextMethod != null) {
                    drawTextMethod.invoke(layout, canvas, start, end);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        canvas.restore();
    }

    /**
     * Falls back to 0, which decodes to start 0 and end 0, when the reflective call fails.
     */
    private long getLineRange(Canvas canvas) {
        long range = 0;
        try {
            if (getLineRangeMethod == null) {
                getLineRangeMethod = layout.getClass().getMethod("getLineRangeForDraw", Canvas.class);
            }

            if (getLineRangeMethod != null) {
                range = (long)getLineRangeMethod.invoke(layout, canvas);
                return range;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return range;
    }
}
