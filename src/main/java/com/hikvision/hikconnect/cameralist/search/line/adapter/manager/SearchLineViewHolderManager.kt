/*
 * Renders a phone-line title row in search results by reusing the home screen's
 * HomePhoneLineHolder with the search_adapter_title_item layout. The row shows the
 * HomePhoneLineInfo's phoneLine text.
 */
package com.hikvision.hikconnect.cameralist.search.line.adapter.manager

import android.view.ViewGroup

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneLineHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo

/**
 * Description：电话线头holder管理类
 */
class SearchLineViewHolderManager : ViewHolderManager() {


    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return HomePhoneLineHolder(inflateItemView(parent))
    }


    override fun getLayoutId(): Int {
        return R.layout.search_adapter_title_item
    }

    override fun bindViewHolder(itemData: Any, holder: BaseViewHolder) {
        itemData as HomePhoneLineInfo
        val viewHolder = holder as HomePhoneLineHolder
        // lineName is nullable, so if the holder has no such view, the text is skipped rather than
        // throwing.
        viewHolder.lineName?.text = itemData.phoneLine
    }
}
