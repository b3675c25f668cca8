/*
 * Supplies the adapter with a divider row. getLayoutId names home_phone_adapter_line,
 * createViewHolder wraps the inflated view in a HomePhoneLineHolder, and bindViewHolder copies the
 * model's phoneLine text into that holder's lineName view.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneLineHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo

/**
 * 分层title
 */
class CardLineViewManager() : ViewHolderManager() {


    override fun getLayoutId(): Int {
        return R.layout.home_phone_adapter_line
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = inflateItemView(parent)
        return HomePhoneLineHolder(itemView)
    }

    /**
     * Both casts throw ClassCastException unless data is a HomePhoneLineInfo and holder was made
     * by createViewHolder. If lineName is null, the safe call skips setting the text.
     */
    override fun bindViewHolder(data: Any, holder: BaseViewHolder) {
        val model = data as HomePhoneLineInfo
        val viewHolder: HomePhoneLineHolder = holder as HomePhoneLineHolder
        viewHolder.lineName?.text = model.phoneLine
    }
}
