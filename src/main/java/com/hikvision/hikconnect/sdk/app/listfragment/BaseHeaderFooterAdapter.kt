/*
 * Extends the list adapter with an optional header row before the items and an optional footer row
 * after them, each counted only while its view is visible; getItemViewType reads the adjusted
 * itemCount to find the footer and hands other positions, shifted past the header, to the base
 * adapter.
 */
package com.hikvision.hikconnect.sdk.app.listfragment

import android.view.View
import com.hikvision.hikconnect.sdk.util.isGone
import com.hikvision.hikconnect.sdk.util.isVisible

/**
 * 带头脚提示的Item适配器
 */
abstract class BaseHeaderFooterAdapter<T> : BaseRecycleViewAdapter<T>() {

    private var headerView: View? = null
    private var footerView: View? = null

    override fun getItemCount(): Int {

        return when {
            headerView.isVisible() && footerView.isGone() -> items.size + 1
            headerView.isGone() && footerView.isVisible() -> items.size + 1
            headerView.isVisible() && footerView.isVisible() -> items.size + 2
            else -> items.size
        }
    }

    /**
     * 获取Item类型，这里设置了一个头部，一个尾部，在头部和尾部的数据范围内返回对应的类型。默认限制一个头一个尾，
     * 数据在头部或者尾部的情况下
     *
     * @see #TYPE_HEADER
     *
     * @see #TYPE_FOOTER
     */
    override fun getItemViewType(position: Int): Int {

        // With three items and both ends visible, itemCount is 5: position 0 is the header, 4 is
        // the footer, and 1 to 3 pass on as 0 to 2.
        return when {
            headerView.isVisible() && footerView.isGone() -> {
                if (position == 0) {
                    return TYPE_HEADER
                }
                super.getItemViewType(position - 1)
            }
            headerView.isGone() && footerView.isVisible() -> {
                if (position == itemCount - 1) {
                    return TYPE_FOOTER
                }
                super.getItemViewType(position)
            }
            headerView.isVisible() && footerView.isVisible() -> {
                when (position) {
                    0 -> TYPE_HEADER
                    itemCount - 1 -> TYPE_FOOTER
                    else -> super.getItemViewType(position - 1)
                }
            }
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Both values differ from RecyclerView.Adapter's default type 0, so header and footer holders
     * never mix with item holders.
     */
    companion object {
        /** 头部Item类型 */
        const val TYPE_HEADER = 2097152

        /** 尾部Item类型 */
        const val TYPE_FOOTER = 4194304
    }
}
