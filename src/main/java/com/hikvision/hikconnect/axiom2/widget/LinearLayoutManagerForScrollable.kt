/*
 * A linear layout manager that reports no scrolling in either direction while scrollEnabled is
 * false, its starting value; once it is true, each check defers to the superclass for its
 * orientation.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

class LinearLayoutManagerForScrollable : LinearLayoutManager {
    var scrollEnabled = false

    constructor(context: Context)  :super(context)

    /**
     * The Byte argument is never read and only selects this overload: horizontal and not reversed.
     */
    constructor(context: Context, b: Byte) : super(context, HORIZONTAL, false)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int):super(context,attrs, defStyleAttr, defStyleRes)

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }

    override fun canScrollHorizontally(): Boolean {
        return scrollEnabled && super.canScrollHorizontally()
    }
}
