/*
 * Hosts full-size component views and keeps, inside each RelativeLayout or ConstraintLayout child,
 * a bottom-most reference View whose size and margins copy a shared rectangle. addView makes every
 * child MATCH_PARENT. For those two container types it also inserts the reference View at index 0
 * and records it. Setting livePlayLayoutRect later rebuilds the layout params of every recorded
 * reference View from the new rectangle. Views inside a child can then position themselves against
 * the reference View through its id.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.hikconnect.liveplay.R

/**
 * 预览组件的容器布局，用于同步预览页面的布局区域。
 *
 * <br/><p/>
 *
 * 通过[addView]添加的子组件如果是[RelativeLayout]或[ConstraintLayout]，会在子组件的最底层插入一个引用View，
 * 引用View的大小和位置与[livePlayLayoutRect]一致，子组件可以参照引用View进行布局。<br/>
 * 根据引用View的父布局
 * 1. 当父布局是[RelativeLayout]时，通过[RelativeLayout.LayoutParams]来实现
 * 1. 当父布局是[ConstraintLayout]时，通过[ConstraintLayout.LayoutParams]来实现
 * 1. 其余的情况都使用[ViewGroup.MarginLayoutParams]来实现
 */
class LivePlayComponentLayout : FrameLayout {
    /**
     * Reference Views made by addView, kept so the livePlayLayoutRect setter can resize and move
     * each one.
     */
    private val childViews = ArrayList<View>()
    private val layoutRect = Rect()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    internal var livePlayLayoutRect: Rect
        get() = layoutRect
        set(value) {
            // Nothing is rebuilt when the rectangle is unchanged; layoutRect copies the values
            // rather than keeping the caller's Rect.
            if (layoutRect != value) {
                layoutRect.set(value)
                // Params are picked by each reference View's current parent and built from the
                // rect. For example, rect (10, 20, 110, 80) gives a 100 by 60 view with left
                // margin 10 and top margin 20.
                childViews.forEach { refView ->
                    val layoutParams = when (refView.parent) {
                        is RelativeLayout -> createRelativeLayoutParams(layoutRect)
                        is ConstraintLayout -> createConstraintLayoutParams(layoutRect)
                        else -> createMarginLayoutParams(value)
                    }
                    refView.layoutParams = layoutParams
                    refView.requestLayout()
                }
            }
        }

    /**
     * 将子组件添加到当前布局中，并在子组件里添加一个引用View，用于定位子组件范围
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // 子组件始终铺满当前布局
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Params are changed in place, so any size the caller passed is replaced.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        when (child) {
            is RelativeLayout, is ConstraintLayout -> {
                // 创建一个引用View，添加到子组件的最底层，大小和位置与预览布局区域一致
                val refView = View(context)
                // The tag points from the reference View back to the child that holds it.
                refView.tag = child
                // 通过设置ref的ViewId作为区分预览布局的标识。
                refView.id = R.id.live_play_layout_ref
                childViews.add(refView)
                // Before livePlayLayoutRect is first set, layoutRect is empty, so the reference
                // View starts at 0 by 0 with zero margins.
                val layoutParams = when {
                    child is RelativeLayout -> createRelativeLayoutParams(layoutRect)
                    child is ConstraintLayout -> createConstraintLayoutParams(layoutRect)
                    else -> createMarginLayoutParams(layoutRect)
                }
                (child as ViewGroup).addView(refView, 0, layoutParams)
            }
        }
        // Children of other types are added with only the MATCH_PARENT size change.
        super.addView(child, index, params)
    }

    private fun createMarginLayoutParams(rect: Rect): ViewGroup.LayoutParams {
        // Only the top and left margins are set, so the rect's right and bottom edges follow from
        // the size plus those margins.
        val layoutParams = MarginLayoutParams(rect.width(), rect.height())
        layoutParams.topMargin = rect.top
        layoutParams.leftMargin = rect.left
        return layoutParams
    }

    private fun createRelativeLayoutParams(rect: Rect): RelativeLayout.LayoutParams {
        val layoutParams = RelativeLayout.LayoutParams(rect.width(), rect.height())
        layoutParams.topMargin = rect.top
        layoutParams.leftMargin = rect.left
        return layoutParams
    }

    private fun createConstraintLayoutParams(rect: Rect): ConstraintLayout.LayoutParams {
        val layoutParams = ConstraintLayout.LayoutParams(rect.width(), rect.height())
        // topToTop and leftToLeft are set to 0, which is the parent constant in ConstraintLayout, so the reference
        // View is anchored to the parent before the margins are applied.
        layoutParams.topToTop = 0
        layoutParams.leftToLeft = 0
        layoutParams.topMargin = rect.top
        layoutParams.leftMargin = rect.left
        return layoutParams
    }
}
