/*
 * RecyclerView counterpart of the title binder. It builds a TitleCardViewHolder from the view
 * returned by inflateItemView for adapter_title_item, then on bind sets the line name and shows
 * the red marker.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.manager

import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.TitleCardViewHolder
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager

class TitleRecyclerViewManager : ViewHolderManager(){
    override fun bindViewHolder(`object`: Any?, holder: BaseViewHolder?) {
        (holder as TitleCardViewHolder).lineNameTv.setText((`object` as LineDeviceInfo).name)
        // holder is smart-cast by the as-cast above. The marker is made visible on every bind, so
        // recycled holders never keep it hidden.
        holder.lineRedView.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_title_item
    }

    override fun createViewHolder(parent: ViewGroup?): BaseViewHolder {
        return TitleCardViewHolder(inflateItemView(parent))
    }



}
