/*
 * Base RecyclerView layout manager for the live-play grid. It holds the scroll offset, item
 * margin, gravity and content rectangle that a subclass computes, creates
 * LivePlayLayout.LayoutParams for children, and calls onChildAddedListener after each view it
 * attaches.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class LivePlayLayoutManager : RecyclerView.LayoutManager() {
    internal var scrollOffset = 0

    internal var itemMargin = 0

    internal var gravity = Gravity.CENTER

    /**
     * 当有子View被添加到[LivePlayLayout]调用
     */
    internal var onChildAddedListener: ((View) -> Unit)? = null

    val contentRect = Rect()

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return LivePlayLayout.LayoutParams()
    }

    override fun addView(child: View, index: Int) {
        super.addView(child, index)
        onChildAddedListener?.invoke(child)
    }
}
