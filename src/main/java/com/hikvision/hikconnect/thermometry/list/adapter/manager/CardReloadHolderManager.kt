/*
 * Renders a single reload row whose icon calls the listener's onAddClick when tapped. The bound
 * item is never read, so any data value, including null, works for this row.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardReloadViewHolder
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.BaseViewHolderManager
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

/**
 * Description: 设备列表适配器——重新拉取设备列表
 */
class CardReloadHolderManager(private val listener: IThermometryItemClickListener) : BaseViewHolderManager<Any, BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardReloadViewHolder(inflateItemView(parent))
    }

    override fun onBindViewHolder(data: Any?, holder: BaseViewHolder) {
        holder as CardReloadViewHolder
        // The listener is attached again on each bind and captures no item state.
        holder.reloadIcon.setOnClickListener {
            listener.onAddClick()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.thermometry_adapter_reload_item
    }
}
