/*
 * Renders one favorite search result into the same SearchViewHolder row layout used for channels.
 * It binds a Favorite's name with a fixed icon and colors and reports taps through
 * ISearchLineItemListener.onFavoriteSearchClick.
 */
package com.hikvision.hikconnect.cameralist.search.line.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ISearchLineItemListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.cameralist.search.line.adapter.holder.SearchViewHolder
import com.elvoro.iVMS.entity.Favorite

/**
 * Description：收藏搜索结果holder管理类
 */
class SearchCollectionHolderManager(
        private val context: Context,
        private val listener: ISearchLineItemListener)
    : ViewHolderManager() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return SearchViewHolder(inflateItemView(parent))
    }


    override fun getLayoutId(): Int {
        return R.layout.line_adapter_base_item
    }

    override fun bindViewHolder(itemData: Any, holder: BaseViewHolder) {
        // Casting fails with ClassCastException for any other item type; after it, itemData is
        // smart-cast to Favorite.
        itemData as Favorite
        val viewHolder = holder as SearchViewHolder
        // 默认显示的
        viewHolder.baseLayout.setBackgroundColor(context.resources.getColor(R.color.white))
        viewHolder.deviceImage.setBackgroundResource(R.drawable.home_favourite)
        viewHolder.deviceImage.visibility = View.VISIBLE
        viewHolder.nameText.setTextColor(context.resources.getColor(R.color.c4))
        // The Kotlin textSize setter calls TextView.setTextSize(float), so 14f is read as 14 sp.
        viewHolder.nameText.textSize = 14f
        viewHolder.nameText.visibility = View.VISIBLE
        viewHolder.nameText.text = itemData.name
        // The lambda captures this call's itemData, so a rebound holder reports the Favorite it
        // shows now, not an earlier one.
        viewHolder.baseLayout.setOnClickListener {
            listener.onFavoriteSearchClick(itemData)
        }
    }
}
