/*
 * Supplies the recent-items row of the card list. It inflates home_phone_adapter_recent into a
 * HomePhoneRecentHolder, and on bind it only wires the row's tap to the listener's refresh
 * callback.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneRecentHolder

class CardRecentHolderManager(val listener: ICameraListItemClickListener, private val context: Context) : BaseViewHolderManager() {

    override fun getLayoutId(): Int {
        return R.layout.home_phone_adapter_recent
    }

    override fun createViewHolder(viewGroup: ViewGroup): BaseViewHolder {
        return HomePhoneRecentHolder(inflateItemView(viewGroup))
    }

    /**
     * The model is never read, so any value, including null, binds the same way. If recentLayout
     * is null, no click handler is set.
     */
    override fun bindViewHolder(model: Any?, holder: BaseViewHolder) {
        val recentHolder: HomePhoneRecentHolder = holder as HomePhoneRecentHolder
        recentHolder.recentLayout?.setOnClickListener{
            listener.onRefresh()
        }
    }
}
