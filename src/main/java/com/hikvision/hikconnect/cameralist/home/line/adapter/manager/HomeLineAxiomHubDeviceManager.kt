/*
 * Binds a home-list row for hub devices, running the base bind first and then adding controls that
 * depend on the device model. AXIOM2 hubs get two icons, shown only when the device is upgradable,
 * whose taps go to onDeviceRemove and onDeviceUpgrade. Other models get the single status icon
 * also used for alarm hosts, without the user-code step. The bind then redoes the offline mask and
 * installs a swipe listener. Its tap opens the device detail when the login state is active and
 * shows a toast otherwise.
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
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.login.LoginStateHelper
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.SwipeDragLayout
import com.ys.yslog.YsLog

class HomeLineAxiomHubDeviceManager(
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
        // Runs first so that the base reset of disarmIv, awayArmIv and statusOneIv to GONE happens
        // before this class shows any of them.
        super.bindDeviceItem(holder, info, context, selected, position)
        val deviceInfo = info as DeviceInfoEx
        if (deviceInfo.extInfo.deviceModel == DeviceModel.AXIOM2) {
            // The listeners below are attached even when the icons stay GONE after the base reset;
            // users can only reach them once isUpgradable has made the icons visible.
            if (deviceInfo.isUpgradable) {
                holder.disarmIv.visibility = View.VISIBLE
                holder.awayArmIv.visibility = View.VISIBLE
            }
            holder.disarmIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickListener.onDeviceRemove(info)
                }

            })
            holder.awayArmIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(event: View?) {
                    clickListener.onDeviceUpgrade(info)
                }
            })
        } else {
            if (deviceInfo.isUpgradable) {
                holder.statusOneIv.visibility = View.VISIBLE
                // Same rule as for alarm hosts: a missing global status counts as 0 and selects
                // home_disarm_list, and any non-zero value selects home_arming_list.
                holder.statusOneIv.setBackgroundResource(
                    if (deviceInfo.statusInfo?.globalStatus ?: 0 == 0)
                        R.drawable.home_disarm_list
                    else R.drawable.home_arming_list
                )
                holder.statusOneIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (LoginStateHelper.isActiveState()) {
                            clickListener.onDeviceDetail(info)
                        } else {
                            Utils.showLongToast(
                                context,
                                context.resources.getString(R.string.defence_hint_terminal)
                            )
                        }
                    }

                })
            }
        }

        // Gives the same result as the base bind's offline mask: hidden when the device is online,
        // otherwise shown with a tap that calls onAddClick.
        if (deviceInfo.isDeviceOnline) {
            holder.disableMaskLayout?.visibility = View.GONE
        } else {
            holder.disableMaskLayout?.visibility = View.VISIBLE
            holder.disableMaskLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickListener.onAddClick()
                }
            })
        }

        // Replaces the listener the base bind set.
        holder.swipeCameraListItem.addListener(object : SwipeDragLayout.SwipeListener {
            override fun onOpened() {
                YsLog.log(
                    AppBtnEvent(
                        100018
                    )
                )
            }

            // Unlike the base swipe tap, which calls onDeviceDelete, this one opens the device
            // detail, guarded by the login state check.
            override fun onClick() {
                if (LoginStateHelper.isActiveState()) {
                    clickListener.onDeviceDetail(info)
                } else {
                    Utils.showLongToast(
                        context,
                        context.resources.getString(R.string.defence_hint_terminal)
                    )
                }


            }

        })


    }
}
