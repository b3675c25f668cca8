/*
 * A two-column grid layout manager whose vertical scrolling stays off until scrollEnabled is set
 * to true.
 */
package com.hikvision.hikconnect.acusence.widget

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class GridLayoutManagerForScrollable(context: Context) : GridLayoutManager(context, 2) {

    var scrollEnabled = false

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }
}
