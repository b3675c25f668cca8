/*
 * Extends the multi-channel pad card. After the parent binding, it hides the status text and shows
 * the online icon when isUpgradable is true, otherwise the offline icon; no tap handler is set
 * here.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadMultiChannelDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

class PadW2sDeviceHolderManager : PadMultiChannelDeviceViewManager {
    constructor(context: Context,clickListener: ICameraListItemClickListener):super(context,clickListener)

    override fun bindDeviceView(info: IDeviceInfo, holder: PadMultiChannelDeviceViewHolder) {
        super.bindDeviceView(info, holder)
        holder.deviceStatusText.visibility=View.GONE;
        if(info.isUpgradable){
            holder.deviceImage.setImageResource(R.drawable.pad_home_w2s_online);
        }else{
            holder.deviceImage.setImageResource(R.drawable.pad_home_w2s_offline);
        }
    }
}
