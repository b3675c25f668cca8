/*
 * Adds spacing to items of a two-column RecyclerView grid. Every item gets a 12 dp bottom gap, and
 * items at even layout positions, the left column, also get a 12 dp right gap that separates the
 * two columns.
 */
package com.hikvision.hikconnect.acusence.widget

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.sdk.util.Utils

class GridItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var rightSpacing: Int? = Utils.dpToPx(context, 12f)

    private var bottomSpacing: Int? = Utils.dpToPx(context, 12f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childPosition = parent.getChildLayoutPosition(view)
        // The parity test assumes two columns with one span per item. Positions 0, 2 and 4 are
        // treated as the left column.
        if (childPosition % 2 == 0) {
            outRect.set(0,
                    0,
                    rightSpacing!!,
                    bottomSpacing!!)
        } else {
            outRect.set(0, 0, 0, bottomSpacing!!)
        }
    }

}
