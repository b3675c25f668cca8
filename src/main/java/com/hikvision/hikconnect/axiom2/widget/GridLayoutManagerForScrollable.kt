/*
 * A two-column grid that allows vertical scrolling only after scrollEnabled, which starts false,
 * is set to true.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class GridLayoutManagerForScrollable(context: Context) : GridLayoutManager(context, 2) {
    var scrollEnabled = false
        set(value) {
            field = value
        }

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }
}
