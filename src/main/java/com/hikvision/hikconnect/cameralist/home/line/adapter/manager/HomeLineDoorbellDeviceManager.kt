/*
 * Binds a video doorbell row on top of the base device row. An offline doorbell gets a mask whose
 * tap calls onAddClick. A new swipe listener logs swipes, and a tap on the row opens the device's
 * long-click action rather than playback.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IHomeLineItemListener
import com.hikvision.hikconnect.cameralist.home.line.adapter.holder.HomeLineDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.widget.SwipeDragLayout
import com.ys.yslog.YsLog

/**
 *      可视门铃manager
 */
class HomeLineDoorbellDeviceManager(homeLineItemListener: IHomeLineItemListener, clickListener: ICameraListItemClickListener) :
    HomeLineBaseDeviceViewManager(homeLineItemListener, clickListener){
    override fun bindDeviceItem(
        holder: HomeLineDeviceViewHolder,
        info: IDeviceInfo,
        context: Context,
        selected: Boolean,
        position: Int
    ) {
        super.bindDeviceItem(holder, info, context, selected, position)

        // Online hides the mask; offline shows it and wires it to onAddClick. All calls are
        // skipped when the holder has no mask layout.
        if (info.isDeviceOnline) {
            holder.disableMaskLayout?.visibility = View.GONE
        } else {
            holder.disableMaskLayout?.visibility = View.VISIBLE
            holder.disableMaskLayout?.setOnClickListener { clickListener.onAddClick() }
        }
        // Replaces the listener the base bind set.
        holder.swipeCameraListItem.addListener(object: SwipeDragLayout.SwipeListener{
            override fun onSwipe() {
                // Each swipe logs an AppBtnEvent with id 100018.
                YsLog.log(AppBtnEvent(100018))
            }

            override fun onClick() {
                // A plain tap goes to onDeviceLongClick with this device, not to onDevicePlay.
                clickListener.onDeviceLongClick(info)
            }
        })
    }
}
