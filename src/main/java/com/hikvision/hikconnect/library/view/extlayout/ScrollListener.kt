package com.hikvision.hikconnect.library.view.extlayout

/**
 * Told the horizontal scroll offset each time an ext scroll view scrolls.
 */
interface ScrollListener {

    fun onScrollChanged(scrollX: Int)
}
