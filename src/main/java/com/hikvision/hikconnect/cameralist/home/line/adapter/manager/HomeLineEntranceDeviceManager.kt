/*
 * Binds an entrance control row on top of the base device row. The status code comes from the
 * device's acsDoorStatus, or from EntranceExtInfoHelper.serialStatus when the device has no door
 * status. That code drives the progress bar and door icon, and the row's tap handler. Only
 * DeviceInfoEx devices get any of this; any other IDeviceInfo keeps just the base bind.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IHomeLineItemListener
import com.hikvision.hikconnect.cameralist.home.line.adapter.holder.HomeLineDeviceViewHolder
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.cameralist.EntranceExtInfoHelper
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.SwipeDragLayout
import com.ys.yslog.YsLog

/**
 * 出入口控制
 */
class HomeLineEntranceDeviceManager(homeLineItemListener: IHomeLineItemListener, clickListener: ICameraListItemClickListener) :
    HomeLineBaseDeviceViewManager(homeLineItemListener, clickListener){
    override fun bindDeviceItem(
        holder: HomeLineDeviceViewHolder,
        info: IDeviceInfo,
        context: Context,
        selected: Boolean,
        position: Int
    ) {
        super.bindDeviceItem(holder, info, context, selected, position)
        if (info is DeviceInfoEx) {
            val statusInfo = info.statusInfo
            // doorState is -1 whenever statusInfo or its optionals are null, and that sends the
            // status lookup to the helper map.
            val doorState = if (statusInfo != null && statusInfo.optionals != null
            ) statusInfo.optionals.acsDoorStatus
            else
                -1
            // 0: 加载中, 1: 门状态, 2: 异常
            val status: Int? = if (doorState != -1) {
                1
            } else {
                // A serial missing from the map gives null; no when branch below matches null, so
                // the progress bar and icon keep their previous visibility.
                EntranceExtInfoHelper.serialStatus[info.deviceSerial]
            }
            val expandIcon = holder.expandIv
            expandIcon.visibility = View.GONE

            if (info.isUpgradable) {
                // Only the first camera's permission is checked, and the cast requires that camera
                // to be a CameraInfoEx; a subscriber whose unlock value is not 1 sees neither the
                // progress bar nor the door icon.
                if (info.isSubscribed && info.cameraList.size > 0 && (info.cameraList.get(
                        0
                    ) as CameraInfoEx).sharePermission.getUnlockPermission() != 1
                ) {//分享设备无开锁权限
                    holder.statusPb.visibility = View.GONE
                    holder.statusOneIv.visibility = View.GONE
                } else {
                    when (status) {
                        0 -> {
                            holder.statusPb.visibility = View.VISIBLE
                            holder.statusOneIv.visibility = View.GONE
                        }
                        1 -> {
                            holder.statusPb.visibility = View.GONE
                            holder.statusOneIv.visibility = View.VISIBLE

                            // Example: acsDoorStatus 1 gives status 1 and the close icon;
                            // acsDoorStatus 0 also gives status 1 but shows the open icon.
                            if (doorState == 1) {
                                holder.statusOneIv.setBackgroundResource(R.drawable.home_close_list)
                            } else {
                                holder.statusOneIv.setBackgroundResource(R.drawable.home_open_list)
                            }

                            holder.statusOneIv
                                .setOnClickListener {
                                    // Tapping the door icon opens the device config, not playback.
                                    clickListener.onDeviceConfig(info)
                                }
                        }
                        2 -> {
                            holder.statusPb.visibility = View.GONE
                            // INVISIBLE keeps the icon's space, so the row layout does not shift
                            // in the error state.
                            holder.statusOneIv.visibility = View.INVISIBLE
                        }
                    }
                }
            } else {
                // A device that is not upgradable only loses the progress bar; the door icon keeps
                // whatever visibility it already had.
                holder.statusPb.visibility = View.GONE
            }

            if (info.isDeviceOnline) {
                holder.disableMaskLayout?.visibility = View.GONE
            } else {
                holder.disableMaskLayout?.visibility = View.VISIBLE
                holder.disableMaskLayout
                    ?.setOnClickListener {
                        clickListener.onAddClick()
                    }
            }
            // Replaces the base bind's listener; a tap plays only on an upgradable device that is not
            // loading (status 0), and the error state (2) shows a toast instead.
            holder.swipeCameraListItem.addListener(object: SwipeDragLayout.SwipeListener{
                override fun onSwipe() {
                    YsLog.log(AppBtnEvent(100018))
                }

                override fun onClick() {
                    if(info.isUpgradable){
                        // Status null or 1 falls through to playback; for example, a serial absent
                        // from serialStatus on an upgradable device plays on tap.
                        if(status != 0){
                            if(2 == status){
                                Utils.showShortToastRes(context, R.string.device_error)
                                return
                            } else {
                                clickListener.onDevicePlay(info)
                            }
                        }
                    }
                }
            })
        }
    }
}
