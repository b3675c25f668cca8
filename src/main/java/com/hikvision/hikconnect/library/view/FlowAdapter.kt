package com.hikvision.hikconnect.library.view

import android.view.View

/**
 * Gives an AutoFlowLayout its cells: one view per entry of [data]; an entry of 1 marks the cell
 * checked.
 */
abstract class FlowAdapter(val data: IntArray) {

    val count: Int
        get() = data.size

    /**
     * A new view for one cell.
     */
    abstract fun getView(): View
}
