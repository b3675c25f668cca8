package com.hikvision.hikconnect.axiom2.widget.tag

import android.view.View

/**
 * Supplies the views of a TagFlowLayout, one per data item.
 */
abstract class TagAdapter<T>(private val data: List<T>) {

    val count: Int
        get() = data.size

    fun getItem(position: Int): T = data[position]

    /** The view showing one item; it is put into the layout by the TagFlowLayout. */
    abstract fun getView(parent: FlowLayout, data: Any): View
}
