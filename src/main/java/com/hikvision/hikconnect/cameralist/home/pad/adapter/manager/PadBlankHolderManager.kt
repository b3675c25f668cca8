/*
 * Supplies empty filler cards. It inflates pad_adapter_blank into a plain PadBaseViewHolder and
 * binds no data to it.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadBaseViewHolder

/**
 *<pre>
 *  作用：填充空白布局展示
 *</pre>
 */
class PadBlankHolderManager : PadBaseHolderManager<Any, PadBaseViewHolder>() {

    override fun getLayoutId(): Int = R.layout.pad_adapter_blank

    override fun createViewHolder(group: ViewGroup): BaseViewHolder {
        return PadBaseViewHolder(inflateItemView(group))
    }

    /**
     * Does not call super, so a blank card keeps the size from its layout instead of the cached
     * card width and height.
     */
    override fun bindData(data: Any, holder: PadBaseViewHolder) {
    }
}
