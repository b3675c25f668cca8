/*
 * Supplies a divider row between device cards: it inflates the divider layout, and the divider
 * carries no data.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardDeviceDividerViewHolder

class CardDeviceDividerHolderManager : ViewHolderManager() {

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_device_divider
    }

    override fun createViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardDeviceDividerViewHolder(inflateItemView(parent))
    }

    /**
     * The item is ignored because the divider shows nothing that depends on it.
     */
    override fun bindViewHolder(data: Any?, holder: BaseViewHolder?) {
    }

}
