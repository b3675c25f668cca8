/*
 * Extends the multi-channel pad card. It keeps the parent binding, then hides the status text,
 * routes taps to onDeviceSwitch, and picks the online or offline icon from isUpgradable.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadMultiChannelDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

class PadVisDeviceHolderManager : PadMultiChannelDeviceViewManager {
    constructor(context: Context,clickListener: ICameraListItemClickListener):super(context,clickListener){

    }
    override fun bindDeviceView(info: IDeviceInfo, holder: PadMultiChannelDeviceViewHolder) {
        // The parent runs first, so the visibility, listener and icon set below override anything
        // it put on these views.
        super.bindDeviceView(info, holder)
        holder.deviceStatusText.visibility=View.GONE;
        holder.parentLayout.setOnClickListener {
            clickListener.onDeviceSwitch(info);
        }
        if(info.isUpgradable){
            holder.deviceImage.setImageResource(R.drawable.pad_home_vis_online);
        }else{
            holder.deviceImage.setImageResource(R.drawable.pad_home_vis_offline);
        }
    }

}
