/*
 * A vertical LinearLayout that reserves a strip dividerHeight tall above each visible child, plus
 * one below the last, and paints those strips in dividerColor. Measuring adds the strips to the
 * height and layout shifts each child down past them. Drawing fills them, and all three passes
 * skip GONE children the same way, so they must stay in step. With no visible children the group
 * collapses to zero height and sets its own top and bottom margins to zero until a child shows
 * again.
 */
package com.hikvision.hikconnect.axiom2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.axiom2.R;

public class GroupLayout extends LinearLayout {
    public static class LayoutParamsHolder {
        int bottomMargin;
        int topMargin;

        protected LayoutParamsHolder() {
        }
    }

    /**
     * Holds the real margins while collapsed. It is non-null only between a collapse and the next
     * measure that finds a visible child.
     */
    private LayoutParamsHolder savedMargins;
    private int dividerHeight, dividerPadding;
    private Paint dividerPaint;

    private int itemSelectorResId;

    public GroupLayout(Context context) {
        this(context,null);
    }

    public GroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.GroupLayout);
        dividerHeight = typedArray.getDimensionPixelSize(R.styleable.GroupLayout_dividerHeight,
                0);
        dividerPadding = typedArray.getDimensionPixelSize(R.styleable.GroupLayout_dividerPadding,0);
        int color = typedArray.getColor(R.styleable.GroupLayout_dividerColor, 0);
        itemSelectorResId = typedArray.getResourceId(R.styleable.GroupLayout_itemSelector, 0);
        typedArray.recycle();

        dividerPaint = new Paint();
        dividerPaint.setColor(color);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int validChildCount = 0;
        for (int i = 0; i < getChildCount(); i++){
            if (getChildAt(i).getVisibility() != GONE){
                validChildCount ++;
            }
        }
        if (validChildCount == 0){
            // The null check stores the margins only on the first collapsed pass. A later pass
            // would otherwise save the zeros and lose the real values.
            if (savedMargins == null && getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                savedMargins = new LayoutParamsHolder();
                savedMargins.topMargin = marginLayoutParams.topMargin;
                savedMargins.bottomMargin = marginLayoutParams.bottomMargin;
                marginLayoutParams.topMargin = 0;
                marginLayoutParams.bottomMargin = 0;
            }
            setMeasuredDimension(getMeasuredWidth(), 0);
        }else {
            if (savedMargins != null && getLayoutParams() instanceof  ViewGroup.MarginLayoutParams){
                MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                marginLayoutParams.topMargin = savedMargins.topMargin;
                marginLayoutParams.bottomMargin = savedMargins.bottomMargin;
                savedMargins = null;
            }
            // Example: three visible children with dividerHeight 1 add 4 pixels, three strips
            // above the children and one at the bottom.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + (validChildCount + 1) * dividerHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int offset = 0;
        for (int i = 0;i < getChildCount(); i++){
            View child = getChildAt(i);
            if (child.getVisibility() != GONE){
                // The offset grows with each visible child. The first moves down one strip, the
                // second two, and so on.
                offset += dividerHeight;
                child.layout(child.getLeft(), child.getTop() + offset, child.getRight(),
                        child.getBottom() + offset);
            }
        }

    }

    @Override
    public void addView(View child,int index,ViewGroup.LayoutParams params){
        // ViewGroup's other addView overloads, and inflation, route through this one, so every
        // child gets the selector background.
        if (itemSelectorResId != 0){
            child.setBackgroundResource(itemSelectorResId);
        }
        super.addView(child,index,params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = 0;
        for (int i = 0; i  < getChildCount(); i++){
            View child = getChildAt(i);
            if (child.getVisibility() != GONE){
                // The strip above the first visible child spans the full width. Later strips start
                // dividerPadding in from the left.
                int left = count == 0? 0: dividerPadding;

                canvas.drawRect(left, child.getTop() - dividerHeight, getMeasuredWidth(),
                        child.getTop(), dividerPaint);
                count++;
            }
        }
        if (count > 0){
            // Fills the last dividerHeight pixels, the space counted by the extra strip in
            // onMeasure.
            canvas.drawRect(0, getMeasuredHeight() - dividerHeight, getMeasuredWidth(),
                    getMeasuredHeight(), dividerPaint);
        }
    }
}
