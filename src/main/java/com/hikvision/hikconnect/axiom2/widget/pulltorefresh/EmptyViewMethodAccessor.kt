package com.hikvision.hikconnect.axiom2.widget.pulltorefresh

import android.view.View

/**
 * Empty view method accessor.
 *
 */
interface EmptyViewMethodAccessor {
    /**
     * Sets the empty view.

     * @param emptyView the view to show when there is no content
     */
    fun setEmptyViewInternal(emptyView: View)
}
