/*
 * Cloud host rows reuse the base device row bind unchanged, except that the expand arrow is always
 * hidden.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IHomeLineItemListener
import com.hikvision.hikconnect.cameralist.home.line.adapter.holder.HomeLineDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 *      云主机manager
 */
class HomeLineCloudHostDeviceManager(homeLineItemListener: IHomeLineItemListener, clickListener: ICameraListItemClickListener) :
    HomeLineBaseDeviceViewManager(homeLineItemListener, clickListener){
    override fun bindDeviceItem(
        holder: HomeLineDeviceViewHolder,
        info: IDeviceInfo,
        context: Context,
        selected: Boolean,
        position: Int
    ) {
        // Runs before the arrow is hidden, so the GONE below is the final state whatever the base
        // bind set.
        super.bindDeviceItem(holder, info, context, selected, position)
        val expandIcon = holder.expandIv
        expandIcon.visibility = View.GONE
    }
}
