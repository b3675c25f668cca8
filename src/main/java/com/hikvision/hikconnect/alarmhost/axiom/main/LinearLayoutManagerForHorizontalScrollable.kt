/*
 * A horizontal, non-reversed LinearLayoutManager whose horizontal scrolling can be switched off at
 * run time through isHorizontalScrollEnabled.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class LinearLayoutManagerForHorizontalScrollable : LinearLayoutManager {

    var isHorizontalScrollEnabled: Boolean = true

    constructor(context: Context) : super(context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * RecyclerView asks this before scrolling horizontally, so while the flag is false, horizontal
     * drags are refused.
     */
    override fun canScrollHorizontally(): Boolean {
        return isHorizontalScrollEnabled && super.canScrollHorizontally()
    }
}
