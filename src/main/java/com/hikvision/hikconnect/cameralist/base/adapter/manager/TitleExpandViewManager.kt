/*
 * Binds title group rows in the expandable list. It inflates adapter_title_item, wraps it in
 * TitleLineViewHolder, sets the line name, and always shows the red marker view.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.TitleLineViewHolder
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager

class TitleExpandViewManager : ExpandListViewViewHolderManager() {
    override fun bindView(holder: Any?, `object`: Any?, context: Context?, isExpanded: Boolean, groupPosition: Int) {
        (holder as TitleLineViewHolder).lineNameTv.setText((`object` as LineDeviceInfo).name)
        // holder is already smart-cast by the as-cast above. Setting VISIBLE on every bind means a
        // recycled row never keeps the marker hidden.
        holder.lineRedView.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_title_item
    }

    override fun getViewHolder(itemView: View?): Any {
        return TitleLineViewHolder(itemView)
    }


}
