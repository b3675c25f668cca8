/*
 * Reuses the multi-channel card binding for doorbells, then overrides parts of it. The status text
 * is hidden, the device image is always shown with an online or offline doorbell icon chosen by
 * isUpgradable, and a card tap calls onDeviceDetail.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadMultiChannelDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

class PadDoorbellDeviceHolderManager(context: Context,
                                     listener: ICameraListItemClickListener)
    : PadMultiChannelDeviceViewManager(context, listener) {

    override fun bindDeviceView(device: IDeviceInfo, holder: PadMultiChannelDeviceViewHolder) {
        // The parent's early returns for loading or failed states end only its own pass, so the
        // lines below still run and show the doorbell icon.
        super.bindDeviceView(device, holder)

        holder.deviceStatusText.visibility = View.GONE
        holder.deviceImage.visibility = View.VISIBLE
        holder.parentLayout.setOnClickListener { clickListener.onDeviceDetail(device) }

        if (device.isUpgradable) {
            holder.deviceImage.setImageResource(R.drawable.pad_home_doorbell_online)
        } else {
            holder.deviceImage.setImageResource(R.drawable.pad_home_doorbell_offline)
        }
    }
}
