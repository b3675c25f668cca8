/*
 * Base class for pad card managers. It turns the adapter's untyped bind call into a typed bindData
 * call and sizes each card's root layout to the shared cached card width and height. Subclasses
 * call super.bindData before filling their own views.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadBaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache

abstract class PadBaseHolderManager<DATA, VH : PadBaseViewHolder> : BaseViewHolderManager() {

    /**
     * The adapter binds untyped items; each pad card is bound through its typed bindData.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(data: Any?, holder: BaseViewHolder?) {
        bindData(data as DATA, holder as VH)
    }

    open fun bindData(data: DATA, holder: VH) {
        // The same params object is changed and then reassigned, because reassigning layoutParams
        // makes the view request a new layout.
        val layoutParams = holder.parentLayout.layoutParams
        layoutParams.height = PadItemCardParamsCache.getInstance().cardHeight
        layoutParams.width = PadItemCardParamsCache.getInstance().cardWidth
        holder.parentLayout.layoutParams = layoutParams
    }
}
