/*
 * Spaces the items of a two-column grid: every item gets a bottom gap, and items at even positions
 * also get a gap on the side facing the other column. That gap is on the right in left-to-right
 * layouts and on the left in right-to-left ones.
 */
package com.hikvision.hikconnect.axiom2.main

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.util.Utils

internal class GridItemDecoration : RecyclerView.ItemDecoration {

    private val horizontalSpacing : Int?
    private val verticalSpacing : Int?
    private val isRtl : Boolean

    constructor(context: Context) : super() {
        horizontalSpacing = Utils.dp2px(context, 12f)
        verticalSpacing = Utils.dp2px(context, 12f)
        // The direction is taken from the locale once, at construction, and is not updated
        // afterwards.
        isRtl = TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        // For example, positions 0, 2 and 4 get the side gap plus the bottom gap, while positions
        // 1, 3 and 5 get only the bottom gap.
        if(position % 2 == 0) {
            if(isRtl) {
                outRect.set(horizontalSpacing!!, 0, 0, verticalSpacing!!)
            } else {
                outRect.set(0, 0, horizontalSpacing!!, verticalSpacing!!)
            }
        } else {
            outRect.set(0, 0, 0, verticalSpacing!!)
        }
    }
}
