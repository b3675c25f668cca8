/*
 * Lays out the visible children in one row with equal gaps before, between and after them, each
 * centred vertically. onMeasure sums the widths of the visible children and derives childSpacing
 * from their average width, the orientation factor and minSpacing. It then either widens the gaps
 * to fill the given width or reports a wider row. onLayout reuses that childSpacing, so it depends
 * on a measure pass having run first, and setOrientation only changes the factor that the next
 * measure uses.
 */
package com.hikvision.hikconnect.liveplay.main.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import com.hikvision.hikconnect.library.view.extlayout.ExtViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils

class LivePlayOperationLayout(context: Context, attrs: AttributeSet) : ExtViewGroup(context, attrs) {

    /**
     * 计算每个管理之间的间距
     */
    private var childSpacing: Int = 0
    private val minSpacing: Int = Utils.dpToPx(context, 25f)
    /**
     * Factor in the spacing formula: 4 by default and in portrait, 8 in landscape through
     * setOrientation; a larger value gives a smaller first estimate of childSpacing.
     */
    private var orientationSpacing: Int = 4

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val count = childCount
        if (count > 0) {
            var width = 0
            var childVisibleCount = 0
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child.visibility == View.VISIBLE) {
                    // Zero specs mean UNSPECIFIED, so each child reports its own preferred width.
                    measureChild(child, 0, 0)

                    width += child.measuredWidth
                    childVisibleCount++
                }
                LogUtil.debug(
                    TAG, "onMeasure " +
                            "index=$i " +
                            "comp=${child.getTag(R.id.tag_key_path)} " +
                            "width=${child.measuredWidth} " +
                            "visibility=${child.visibility}"
                )
            }
            // Worked example, assuming minSpacing is 75 px: six visible 100 px children in 500 px
            // with factor 4 give (500 - 400 - 50) / 5 = 10, which is raised to 75. The row then
            // needs 600 + 75 * 7 = 1125, which is more than 500, so 1125 is kept. The divisor is
            // never below 1, so having no visible children cannot divide by zero.
            with(width / maxOf(childVisibleCount, 1)) {
                childSpacing = maxOf(
                    minSpacing, ((
                            parentWidth - this * orientationSpacing - this * 0.5 /*再减去半个平均宽度*/
                            ) / (
                            orientationSpacing + 1 /*用于计算间隔中的一份*/
                            )).toInt()
                )
                width + childSpacing * (childVisibleCount + 1)
            }.let {
                // When the row fits, the leftover width is split evenly among the gaps: three 100
                // px children in 1000 px give (1000 - 300) / 4 = 175 each.
                if (it < parentWidth) {
                    childSpacing = (parentWidth - with(width / maxOf(childVisibleCount, 1)) { this * childVisibleCount }) / (childVisibleCount + 1)
                    parentWidth
                } else {
                    it
                }
            }.apply {
                parentWidth = this
            }
            setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        val top = 0
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                val childTop = top + (measuredHeight - child.measuredHeight) / 2
                // Each child starts one childSpacing after the previous child's right edge, so the
                // first gap sits at the left edge; invisible and gone children take no room.
                child.layout(left + childSpacing, childTop, left + childSpacing + child.measuredWidth, childTop + child.measuredHeight)
                left += childSpacing + child.measuredWidth
            }
            LogUtil.debug(
                TAG, "onLayout " +
                        "index=$i " +
                        "comp=${child.getTag(R.id.tag_key_path)} " +
                        "visibility=${child.visibility}"
            )
        }
    }

    /**
     * Does not request a new layout; the new factor applies at the next measure.
     */
    fun setOrientation(orientation: Int) {
        orientationSpacing = if (orientation == Configuration.ORIENTATION_LANDSCAPE) 8 else 4
    }

    companion object {
        private val TAG = LivePlayOperationLayout::class.simpleName
    }
}
