/*
 * Binds the favourites row, which is a horizontal list nested inside one cell of the outer list.
 * On the first bind of a cell, `bindViewHolder` creates a `HomePhoneCollectionAdapter` with a
 * horizontal `LinearLayoutManager`. It stores that adapter in the nested list's tag, and later
 * binds of the same cell only pass the new favourites to it.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.base.HomePhoneCollectionAdapter
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneCollectionViewHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneCollectionInfo

class CardCollectionHolderManager(private val context: Context,private val itemClickListener: ICameraListItemClickListener) : BaseViewHolderManager() {

    override fun getLayoutId(): Int {
        return R.layout.home_phone_adapter_collection
    }

    override fun createViewHolder(parent: ViewGroup?): BaseViewHolder {
        return HomePhoneCollectionViewHolder(inflateItemView(parent))
    }

    override fun bindViewHolder(data: Any?, holder: BaseViewHolder?) {
        val info = data as HomePhoneCollectionInfo
        val viewHolder = holder as HomePhoneCollectionViewHolder
        val rv = viewHolder.collectionRv
        // The list keeps its adapter in the tag once it has been set up
        val tag = rv?.tag
        // Reusing the tagged adapter avoids building a new adapter and layout manager each time
        // the cell is rebound during scrolling.
        if (tag != null && tag is HomePhoneCollectionAdapter) {
            tag.setFavorites(info.favorites)
            return
        }
        val adapter = HomePhoneCollectionAdapter(context,itemClickListener)
        // The layout manager is set up only once, together with the adapter; a reused cell keeps
        // both.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv?.layoutManager = layoutManager
        rv?.adapter = adapter

        // If `collectionRv` is null, nothing is stored, and the adapter created here is still
        // given the favourites but is attached to no view.
        rv?.tag = adapter
        adapter.setFavorites(info.favorites)
    }

}
