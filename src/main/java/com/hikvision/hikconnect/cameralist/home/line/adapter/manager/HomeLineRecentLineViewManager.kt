/*
 * Binds the recent row, whose only behavior is that a tap on its layout asks the click listener to
 * refresh.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneRecentHolder

class HomeLineRecentLineViewManager(private val clickListener: ICameraListItemClickListener) :
    ExpandListViewViewHolderManager() {
    override fun bindView(
        viewHolder: Any?,
        item: Any?,
        context: Context?,
        selected: Boolean,
        position: Int
    ) {
        viewHolder as HomePhoneRecentHolder
        // If the holder has no recent layout, no listener is set and taps do nothing.
        viewHolder.recentLayout?.setOnClickListener {
            clickListener.onRefresh()
        }
    }

    override fun getLayoutId(): Int = R.layout.home_phone_adapter_recent

    override fun getViewHolder(view: View?): Any {
        // view!! throws if the list passes a null view.
        return HomePhoneRecentHolder(view!!)
    }


}
