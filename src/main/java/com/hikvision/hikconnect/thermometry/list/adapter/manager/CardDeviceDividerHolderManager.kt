/*
 * Supplies the divider row between devices in the card list: it inflates a fixed divider layout
 * into a CardDeviceDividerViewHolder. onBindViewHolder is empty because the row has no item data
 * to show.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.view.ViewGroup
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardDeviceDividerViewHolder
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.ViewHolderManager

/**
 * 卡片式多态列表适配器
 */
class CardDeviceDividerHolderManager : ViewHolderManager() {

    override fun getLayoutId(): Int {
        return R.layout.thermometry_adapter_device_divider
    }

    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardDeviceDividerViewHolder(inflateItemView(parent))
    }

    /**
     * The item is ignored, so any value, including null, leaves the divider view unchanged.
     */
    override fun onBindViewHolder(item: Any?, viewHolder: BaseViewHolder?) {
    }

}
