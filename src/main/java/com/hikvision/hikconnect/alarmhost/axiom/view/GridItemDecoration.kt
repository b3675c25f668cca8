/*
 * Adds spacing between RecyclerView items. Each item gets 15 dp below it, and items at even layout
 * positions also get 5 dp on their right.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.util.Utils

class GridItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var horizontalSpacing: Int? = Utils.dpToPx(context, 5f)
    private var verticalSpacing: Int? = Utils.dpToPx(context, 15f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view that has not been placed returns -1, and -1 % 2 is -1, so it gets only the bottom
        // gap.
        val position = parent.getChildLayoutPosition(view)
        if (position % 2 == 0) {
            outRect.set(0, 0, horizontalSpacing!!, verticalSpacing!!)
        } else {
            outRect.set(0, 0, 0, verticalSpacing!!)
        }
    }
}
