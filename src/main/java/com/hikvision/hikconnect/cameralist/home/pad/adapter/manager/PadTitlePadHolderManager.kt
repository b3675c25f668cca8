/*
 * Binds the title row of the pad home list from adapter_title_item, showing the LineDeviceInfo
 * name and making the left marker view visible. Unlike the device managers, it needs no context or
 * click listener and sets no tap handling.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadTitlePadViewHolder

class PadTitlePadHolderManager : PadBaseHolderManager<LineDeviceInfo, PadTitlePadViewHolder>{
    constructor():super()

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return PadTitlePadViewHolder(inflateItemView(parent));
    }

    override fun bindData(data: LineDeviceInfo, holder: PadTitlePadViewHolder) {
        bindTitle(data,holder);
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_title_item;
    }

    private fun bindTitle(info:LineDeviceInfo,holder: PadTitlePadViewHolder){
        holder.lineNameText.text=info.getName();
        holder.lineLeftView.visibility= View.VISIBLE;
    }
}
