/*
 * Spaces the cells of a three-column RecyclerView grid. Each cell gets horizontal padding, and the
 * first three positions get a larger top gap than later rows. Column data comes from
 * GridLayoutManager params when present, otherwise from the position modulo three.
 */
package com.hikvision.hikconnect.add.choose

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.util.LogUtil

class GridDividerDecoration(
    private val space: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Fixed at 3, matching the GridLayoutManager built in SelectDeviceTypeActivity, and
     * independent of the spanCount argument.
     */
    private val columnCount = 3
    private var firstRowPosition = -1

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        val position = layoutParams.viewLayoutPosition
        val columnSize: Int //该View在列上所占的个数
        val columnIndex: Int //该View在哪一列（以0为第一个下标）

        if (layoutParams is GridLayoutManager.LayoutParams) {
            columnSize = layoutParams.spanSize
            columnIndex = layoutParams.spanIndex
        } else {
            columnSize = 1
            columnIndex = position % columnCount
        }

        // Invalid span data leaves the offsets untouched.
        if (columnSize <= 0 || columnIndex < 0) return

        // A cell spanning the whole row gets the full space on each side. Narrower cells get half,
        // so two neighbours together leave one full space, for example 5 + 5 for a space of 10.
        if (columnSize == columnCount) {
            outRect.right = space
            outRect.left = space
        } else {
            outRect.right = space / 2
            outRect.left = space / 2
        }

        if (position < columnCount && columnSize <= columnCount) {
            if (firstRowPosition < 0) {
                if (position + columnSize == columnCount) {
                    firstRowPosition = position
                }
                outRect.top = 0
            } else if (position <= firstRowPosition) {
                outRect.top = 0
            }
        }

        // Positions 0–2 take the second constructor argument as their top offset (10dp in pixels
        // from SelectDeviceTypeActivity). Later rows get space / 2, which together with the bottom
        // half-space of the row above gives one full space between rows.
        if (position < columnCount) {
            outRect.top = spanCount
        } else {
            outRect.top = space / 2
        }
        LogUtil.debug("GridLayout", "position" + position)

        outRect.bottom = space / 2
    }
}
