/*
 * Builds the pad home card for one device type from pad_adapter_evbeza_device_item: it runs the
 * shared device binding first, then hides the share and status views, sets the background colour
 * and icon, and makes a tap report the device.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadEvbezaDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * Binds Evbeza devices on the pad home list; the card uses a fixed online icon and a plain
 * background instead of a preview picture.
 */
class PadEvbezaDeviceHolderManager : PadBaseDeviceHolderManager<PadEvbezaDeviceViewHolder>{
    constructor(context: Context,clickListener: ICameraListItemClickListener) :super(context,clickListener)

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return  PadEvbezaDeviceViewHolder(inflateItemView(parent));
    }

    override fun bindData(data: IDeviceInfo, holder: PadEvbezaDeviceViewHolder) {
        bindDevice(data,holder);
    }

    override fun getLayoutId(): Int {
        return R.layout.pad_adapter_evbeza_device_item
    }

    private fun bindDevice(info:IDeviceInfo, holder:PadEvbezaDeviceViewHolder){
        // The shared binding runs first, so the changes below are applied after it and take
        // precedence over anything it set on the same views.
        super.bindData(info, holder);
        holder.shareImage.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.GONE);
        holder.contextImage.setBackgroundColor(context.resources.getColor(R.color.c14));
        holder.deviceImage.setImageResource(R.drawable.pad_home_evbeza_online);
        // The listener is replaced on every bind, so a recycled holder reports the device it now
        // shows through onDeviceShare.
        holder.parentLayout.setOnClickListener {
            clickListener.onDeviceShare(info);
        }
    }

}
