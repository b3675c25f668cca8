/*
 * Lays out its visible children in one horizontal row, vertically centered and ordered by the
 * integer stored under R.id.tag_key_order, higher values first. onMeasure derives a gap from the
 * average child width and a column count (8 in landscape, 4 otherwise), then collects and sorts
 * the visible children. onLayout places that sorted list left to right with the gap before each
 * child. When the gap cannot shrink below its minimum, the row is measured wider than the
 * available width.
 */
package com.hikvision.hikconnect.playui.base.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.library.view.extlayout.ExtViewGroup
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.sdk.util.Utils
import java.util.Collections
import kotlin.math.max

/**
 * Desc: 让操作按钮可以根据布局的宽度自适应
 */
class OperationLayout(context: Context, attrs: AttributeSet) : ExtViewGroup(context, attrs), Comparator<Any> {

    companion object {
        private val tag = OperationLayout::class.simpleName
    }
    /**
     * Computed in onMeasure and used by onLayout as the gap before each child; measurement also
     * reserves one trailing gap.
     */
    private var spacing = 0
    private val minSpacing =Utils.dpToPx(context,25F)
    private var columns = 4
    /**
     * Rebuilt on each measure; onLayout reads only this list, so positions follow the order from
     * the last measure.
     */
    private val visibleChildren = arrayListOf<View>()

    init {
        val resource = context.resources
        val orientation = resource.configuration.orientation
        setOrientation(orientation)
    }

    override fun compare(o1: Any?, o2: Any?): Int {
        // Descending order: a child with order 5 sorts before one with 2, and a missing or non-Int
        // tag counts as 0.
        return ((o2 as View?)?.getTag(R.id.tag_key_order) as? Int ?: 0) - ((o1 as View?)?.getTag(R.id.tag_key_order) as? Int ?: 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        // A zero width falls back to the parent's measured width minus this view's own padding.
        if (measureWidth == 0) {
            (parent as ViewGroup).apply {
                measureWidth = measuredWidth - this@OperationLayout.paddingLeft - this@OperationLayout.paddingRight
            }
        }
        var itemWidthSum = 0
        var realCount = 0
        visibleChildren.clear()
        if (childCount > 0) {
            for (index in 0 until childCount) {
                getChildAt(index).apply {
                    if (visibility == View.VISIBLE) {
                        // Children get 0 specs, so they size themselves without a width limit from
                        // this layout.
                        measureChild(this, 0, 0)
                        itemWidthSum += measuredWidth
                        ++realCount
                        visibleChildren.add(this)
                    }
                }
            }
            if (realCount == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                return
            }
            // Example with 1080 px, average item 100 and 4 columns: the candidate gap is (1080 -
            // 400 - 50) / 5 = 126, unless 25 dp is larger.
            val itemWidth = itemWidthSum / realCount
            val maxWidth = measureWidth
            val centerLineWidth = itemWidth * columns
            // 表示如果按默认平分，小于最低要求，则使用最低要求
            spacing =
                    max(
                            minSpacing,
                            ((maxWidth.toDouble() - centerLineWidth.toDouble() - itemWidth.toDouble() * 0.5) / (columns + 1).toDouble()).toInt()
                    )
            val minWidth = spacing * (realCount + 1) + itemWidthSum
            // With 3 items, 126 * 4 + 300 = 804 < 1080, so the gap becomes (1080 - 300) / 4 = 195
            // to spread them across; with 6 items, 1482 exceeds 1080 and becomes the measured
            // width.
            if (minWidth < measureWidth) {
                // 表示按默认尺寸间隔，不能填满屏幕，需要重新计算间隔
                spacing = (measureWidth - itemWidth * realCount) / (realCount + 1)
            } else {
                measureWidth = minWidth
            }
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
            // Sorted after measuring so that onLayout sees the tag order.
            Collections.sort(visibleChildren, this)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var xPos = 0
        visibleChildren.forEach {
            if (it.visibility == View.VISIBLE) {
                val topPos = (measuredHeight - it.measuredHeight) / 2
                it.layout(xPos + spacing, topPos,
                        xPos + spacing + it.measuredWidth, topPos + it.measuredHeight)
                xPos += spacing + it.measuredWidth
            }
        }
    }

    private fun setOrientation(orientation: Int) {
        // Affects only the next measure; orientation changes update it through
        // onConfigurationChanged.
        columns = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            8
        } else {
            4
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setOrientation(newConfig.orientation)
    }

}
