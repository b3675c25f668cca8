/*
 * A LinearLayout that spreads its children so that countPerScreen of them, which may be
 * fractional, fill the parent's inner length along the orientation. onMeasure first measures
 * normally, then derives itemSpacing from the visible children and enlarges its own length to hold
 * all the gaps. onLayout then shifts each visible child by its index times that spacing.
 * itemSpacing is the state the two passes share, so layout relies on the latest measure.
 */
package com.hikvision.hikconnect.library.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import kotlin.math.ceil

open class FixedCountLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var countPerScreen = 0f
    private var itemSpacing = 0f

    init {
        context.obtainStyledAttributes(attrs, R.styleable.FixedCountLinearLayout).apply {
            countPerScreen = getFloat(R.styleable.FixedCountLinearLayout_countPerScreen, 0f)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With countPerScreen at 0 (attribute absent), itemSpacing stays 0, so onLayout moves
        // nothing.
        if (countPerScreen > 0f && parent != null) {
            val parentView = parent as ViewGroup
            val parentSize = if (orientation == LinearLayout.VERTICAL) {
                parentView.measuredHeight - parentView.paddingTop - parentView.paddingBottom
            } else {
                parentView.measuredWidth - parentView.paddingLeft - parentView.paddingRight
            }
            val childCount = childCount
            var lengthTotal = 0
            var measuredChildCount = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.visibility != View.GONE) {
                    lengthTotal += if (orientation == LinearLayout.VERTICAL) {
                        child.measuredHeight + (child.layoutParams as MarginLayoutParams).topMargin + (child.layoutParams as MarginLayoutParams).bottomMargin
                    } else {
                        child.measuredWidth + (child.layoutParams as MarginLayoutParams).leftMargin + (child.layoutParams as MarginLayoutParams).rightMargin
                    }
                    measuredChildCount++
                }
            }
            // childLength is the average visible child length times countPerScreen, and there is
            // one gap fewer than the number of children that at least partly show. Example: a 1000
            // px parent with no padding, four 200 px children and countPerScreen 2.5 give
            // childLength 500, gapCount 2, spacing 250, and a measured length of 800 + 3 × 250 =
            // 1550.
            val childLength = (lengthTotal * countPerScreen / measuredChildCount).toInt()
            val gapCount = ceil(countPerScreen.toDouble()).toInt() - 1
            itemSpacing = if (gapCount > 0) (parentSize - paddingStart - childLength).toFloat() / gapCount else 0f
            val widthSize = (lengthTotal + (if (orientation == LinearLayout.VERTICAL) paddingTop + paddingBottom else paddingLeft + paddingRight) + itemSpacing * (measuredChildCount - 1)).toInt()
            if (orientation == LinearLayout.VERTICAL) {
                this.setMeasuredDimension(this.measuredWidth, widthSize)
            } else {
                this.setMeasuredDimension(widthSize, this.measuredHeight)
            }
        }
    }

    /**
     * Falls back to left and right padding at or below Jelly Bean, which lack start and end
     * padding.
     */
    override fun getPaddingStart(): Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        super.getPaddingStart()
    } else super.getPaddingLeft()

    override fun getPaddingEnd(): Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        super.getPaddingEnd()
    } else super.getPaddingRight()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val childCount = childCount
        var measuredChildCount = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                // The i-th visible child moves by i × itemSpacing, rounded, on top of the position
                // LinearLayout gave it; in right-to-left horizontal layouts the shift goes left.
                val translation = Math.round(measuredChildCount * itemSpacing)
                if (orientation == LinearLayout.VERTICAL) {
                    child.layout(child.left, child.top + translation, child.right, child.bottom + translation)
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        child.layout(child.left - translation, child.top, child.right - translation, child.bottom)
                    } else {
                        child.layout(child.left + translation, child.top, child.right + translation, child.bottom)
                    }
                }
                measuredChildCount++
            }
        }
    }
}
