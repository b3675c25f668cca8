package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadBaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache

abstract class PadBaseHolderManager<DATA, VH : PadBaseViewHolder> : BaseViewHolderManager<DATA, VH>() {

    /**
     * Every card takes its width and height from the shared cache, so all cards keep one size
     * whatever the layout declares.
     */
    override fun bindData(data: DATA, holder: VH) {
        val layoutParams = holder.parentLayout.layoutParams
        layoutParams.height = PadItemCardParamsCache.cache().height
        layoutParams.width = PadItemCardParamsCache.cache().width
        holder.parentLayout.layoutParams = layoutParams
    }
}
