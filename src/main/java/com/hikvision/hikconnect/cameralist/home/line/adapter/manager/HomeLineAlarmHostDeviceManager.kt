/*
 * Binds a home-list row for an alarm host device. The shared base bind runs first. A single status
 * icon is then added, but only when the device is upgradable and not subscribed. The icon's
 * drawable follows the device's global status. Tapping it opens the device detail, after first
 * storing the serial as the user code in the shared LocalInfo instance. When the login state is
 * not active, the tap shows a long toast instead.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IHomeLineItemListener
import com.hikvision.hikconnect.cameralist.home.line.adapter.holder.HomeLineDeviceViewHolder
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.login.LoginStateHelper
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils

class HomeLineAlarmHostDeviceManager(
    homeLineItemListener: IHomeLineItemListener,
    clickListener: ICameraListItemClickListener
) : HomeLineBaseDeviceViewManager(homeLineItemListener, clickListener) {
    override fun bindDeviceItem(
        holder: HomeLineDeviceViewHolder,
        info: IDeviceInfo,
        context: Context,
        selected: Boolean,
        position: Int
    ) {
        // Must run first because the base bind hides statusOneIv and clears its listener, so
        // anything set before this call would be wiped on a recycled row.
        super.bindDeviceItem(holder, info, context, selected, position)
        // Throws ClassCastException if the adapter passes an IDeviceInfo that is not a
        // DeviceInfoEx.
        val deviceInfo = info as DeviceInfoEx
        if (deviceInfo.isUpgradable && !deviceInfo.isSubscribed) {
            holder.statusOneIv.visibility = View.VISIBLE
            holder.statusOneIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (LoginStateHelper.isActiveState()) {
                        val localInfo = LocalInfo.getInstance()
                        localInfo.setUserCode(info.deviceSerial)
                        clickListener.onDeviceDetail(info)
                    } else {
                        Utils.showLongToast(
                            context,
                            context.resources.getString(R.string.defence_hint_terminal)
                        )
                    }
                }

            })


            // A null status info or null global status counts as 0. For example, null or 0 selects
            // home_disarm_list, while any other value such as 1 selects home_arming_list.
            holder.statusOneIv.setBackgroundResource(
                if ((deviceInfo.statusInfo?.globalStatus
                        ?: 0) == 0
                ) R.drawable.home_disarm_list else R.drawable.home_arming_list
            )
        }
    }
}
