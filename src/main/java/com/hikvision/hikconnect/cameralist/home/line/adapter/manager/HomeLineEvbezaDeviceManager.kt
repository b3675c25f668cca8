package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IHomeLineItemListener
import com.hikvision.hikconnect.cameralist.home.line.adapter.holder.HomeLineDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 *      Pyronix设备 manager
 */
class HomeLineEvbezaDeviceManager(homeLineItemListener: IHomeLineItemListener, clickListener: ICameraListItemClickListener) :
    HomeLineBaseDeviceViewManager(homeLineItemListener, clickListener){
    /**
     * Evbeza rows hide the status icon, expand arrow and share hint, use black name text, and
     * send a tap on the row to the share action.
     */
    override fun bindDeviceItem(
        holder: HomeLineDeviceViewHolder,
        info: IDeviceInfo,
        context: Context,
        selected: Boolean,
        position: Int
    ) {
        super.bindDeviceItem(holder, info, context, selected, position)
        holder.statusOneIv.visibility = View.GONE
        val expandIcon = holder.expandIv
        expandIcon.visibility = View.GONE
        // Resets the name color the base binding may have changed for this row type.
        holder.nameTextView.setTextColor(context.resources.getColor(R.color.text_black))
        holder.shareHintView.visibility = View.GONE

        holder.deviceLayout
            .setOnClickListener {
                // The whole device row opens sharing instead of playing the device.
                clickListener.onDeviceShare(info)
            }
    }

}
