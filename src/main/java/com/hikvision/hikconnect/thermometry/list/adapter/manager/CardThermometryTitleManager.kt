/*
 * Renders a static section title row. Binding sets nothing, so everything it shows comes from the
 * layout, and the item passed in is ignored.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.view.ViewGroup
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardThermometryTitleViewHolder
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.BaseViewHolderManager
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

/**
 * Description: 设备列表适配器——标题布局
 */
class CardThermometryTitleManager() : BaseViewHolderManager<Any, BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardThermometryTitleViewHolder(inflateItemView(parent))
    }

    /**
     * Nothing is cast or set here, so any item, even null, binds without error.
     */
    override fun onBindViewHolder(data: Any?, holder: BaseViewHolder) {
    }

    override fun getLayoutId(): Int {
        return R.layout.thermometry_adapter_device_title_item
    }
}
