/*
 * Makes header and footer rows span a full grid row while every other row takes one span, by
 * asking the adapter for each position's type.
 */
package com.hikvision.hikconnect.sdk.app.listfragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格布局下头部和尾部占满整行
 */
class HeaderFooterSpanSizeLookup(
        private val layoutManager: RecyclerView.LayoutManager,
        private val adapter: BaseHeaderFooterAdapter<*>
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // Only header and footer positions need the cast, so layoutManager must be a
        // GridLayoutManager.
        return if (adapter.getItemViewType(position) == BaseHeaderFooterAdapter.TYPE_HEADER ||
                adapter.getItemViewType(position) == BaseHeaderFooterAdapter.TYPE_FOOTER) {
            (layoutManager as GridLayoutManager).spanCount
        } else {
            1
        }
    }
}
