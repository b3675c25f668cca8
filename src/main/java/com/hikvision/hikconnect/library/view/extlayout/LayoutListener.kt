package com.hikvision.hikconnect.library.view.extlayout

/**
 * Told when an ext layout has finished measuring or laying out its children. Both have empty
 * defaults, so a listener overrides only what it needs.
 */
interface LayoutListener {

    fun onMeasureComplete() {}

    fun onLayoutComplete() {}
}
