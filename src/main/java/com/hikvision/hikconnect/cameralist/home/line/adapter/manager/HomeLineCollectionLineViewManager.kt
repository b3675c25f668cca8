/*
 * Binds the favorites row as a horizontal RecyclerView. Its adapter is built on the first bind of
 * a view holder and kept in the RecyclerView's tag. Later binds of the same recycled view only
 * push the new favorites list into that adapter, with no new adapter or layout manager.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.home.base.HomePhoneCollectionAdapter
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneCollectionViewHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneCollectionInfo

/**
 *      收藏夹manager
 */
class HomeLineCollectionLineViewManager(private val clickListener: ICameraListItemClickListener) :
    ExpandListViewViewHolderManager(){
    override fun getLayoutId(): Int = R.layout.home_phone_adapter_collection

    override fun getViewHolder(view: View?): Any{
        // view!! throws if the list passes a null view.
        return HomePhoneCollectionViewHolder(view!!);
    }

    override fun bindView(
        viewHolder: Any?,
        item: Any?,
        context: Context?,
        selected: Boolean,
        position: Int
    ) {
        viewHolder as HomePhoneCollectionViewHolder
        item as HomePhoneCollectionInfo
        val recyclerView = viewHolder.collectionRv
        // The tag holds the adapter created by an earlier bind of this view; if recyclerView is
        // null the tag is null too and the else branch runs.
        val adapterObj = recyclerView?.tag
        if (adapterObj != null && adapterObj is HomePhoneCollectionAdapter) {
            adapterObj.setFavorites(item.favorites)
        } else {
            // initialize adapter
            val homePhoneCollectionAdapter =
                HomePhoneCollectionAdapter(context!!, clickListener)
            val collectionLayoutManager = LinearLayoutManager(context)
            collectionLayoutManager.orientation = RecyclerView.HORIZONTAL
            recyclerView?.layoutManager = collectionLayoutManager
            recyclerView?.adapter = homePhoneCollectionAdapter
            // Storing the adapter in the tag lets the next bind of this view take the cheap branch
            // above.
            recyclerView?.tag = homePhoneCollectionAdapter
            // update data
            homePhoneCollectionAdapter.setFavorites(item.favorites)
        }
    }
}
