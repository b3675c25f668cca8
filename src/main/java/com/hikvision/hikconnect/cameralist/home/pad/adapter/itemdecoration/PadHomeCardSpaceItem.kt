/*
 * Sets the spacing around each card in a grid of spanCount columns. Every card gets 10 px on the
 * left and right, and cards in the last row also get 10 px below. The top gap is 40 px for
 * positions listed in the shared PadItemCardParamsCache cardStateIndexes and 20 px for all others.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache

/**
 * <pre>
 * 首页卡片间距
 * </pre>
 * @see com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
 */
class PadHomeCardSpaceItem(private val spanCount: Int) : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
    /**
     * Base gap in pixels; the side and bottom offsets use half of it.
     */
    private val spacing = 20

    override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        outRect.left = spacing / 2
        outRect.right = spacing / 2
        // Item count comes from the layout manager, which must already be attached when offsets
        // are requested.
        val count = parent.layoutManager!!.itemCount
        // column holds the adapter position plus one, so column - 1 below is the position itself.
        val column = parent.getChildAdapterPosition(view) + 1
        // Example: with 7 items and spanCount 3, rowCount is 3, remainderCount is 1 and
        // beforeRowCount is 6, so only position 6 counts as the last row.
        val rowCount = Math.ceil(count.toDouble() / spanCount).toInt()
        val remainderCount = count % spanCount
        val beforeRowCount = (rowCount - 1) * spanCount
        //是否是最后一排
        if (!(beforeRowCount > column - 1)) {
            // A zero remainder means the last row is full, so the row's end is beforeRowCount +
            // spanCount.
            if (remainderCount == 0) {
                if (beforeRowCount + spanCount >= column - 1) {
                    outRect.bottom = spacing / 2
                }
            } else {
                // With a partial last row, for example 7 items in 3 columns, 6 + 1 >= 6 holds for
                // position 6.
                if (beforeRowCount + remainderCount >= column - 1) {
                    outRect.bottom = spacing / 2
                }
            }
        }

        //第一排设备有顶部间距
        if (PadItemCardParamsCache.getInstance().cardStateIndexes.contains(column - 1)) {
            // Positions listed in the shared cache's cardStateIndexes get the larger 40 px top
            // gap.
            outRect.top = 40
        } else {
            outRect.top = spacing
        }
    }
}
