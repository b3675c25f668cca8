/*
 * Extends the base device-row binding of the home list with lock icons, an offline mask and swipe
 * handling. bindDeviceItem first runs the superclass binding. For a DeviceInfoEx whose deviceType2
 * is 1, it then hides the expand arrow and shows up to two lock icons, whose clicks pass index 0
 * or 1 with the first camera to the click listener. Finally it covers offline devices with a mask
 * that calls onAddClick, and registers a swipe listener.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IHomeLineItemListener
import com.hikvision.hikconnect.cameralist.home.line.adapter.holder.HomeLineDeviceViewHolder
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.widget.SwipeDragLayout
import com.ys.yslog.YsLog

/**
 * @Description: 这是首页设备行的管理类
 */
class HomeLineVisDeviceManager : HomeLineBaseDeviceViewManager {

    constructor(
        homeLineItemListener: IHomeLineItemListener,
        clickListener: ICameraListItemClickListener
    ) : super(homeLineItemListener, clickListener)

    override fun bindDeviceItem(
        holder: HomeLineDeviceViewHolder,
        deviceInfo: IDeviceInfo,
        context: Context,
        isChild: Boolean,
        groupPos: Int
    ) {
        // Runs first, so every visibility change below is applied after the base binding and takes
        // precedence.
        super.bindDeviceItem(holder, deviceInfo, context, isChild, groupPos)

        // 门锁状态跟新
        run {
            // The run block with return@run lets each guard skip only the lock section; the
            // offline mask and swipe listener below are still bound.
            val deviceInfoEx = deviceInfo as? DeviceInfoEx? ?: return@run
            if (deviceInfoEx.deviceType2 != 1) return@run
            // 隐藏门锁展开按钮
            holder.expandIv.visibility = View.GONE

            // Assumes the device has at least one camera and that the first is a CameraInfoEx;
            // otherwise this throws.
            val cameraInfoEx = deviceInfoEx.cameras[0] as CameraInfoEx
            // Leaves the icons untouched when the device is subscribed and the first camera's
            // unlock permission is not 1. An unsubscribed device always continues, because the &&
            // stops at false. Subscribed with permission 1 gives true && (false || false), which
            // is false, so it continues too.
            if (deviceInfoEx.isSubscribed && (!deviceInfoEx.isSubscribed || cameraInfoEx.sharePermission.getUnlockPermission() != 1)) return@run
            val unlockNumber = cameraInfoEx.getLockCountOr(1)
            // Counts other than 0, 1 or 2 match no branch, so neither icon's visibility or
            // background is changed.
            when (unlockNumber) {
                0 -> {
                    holder.apply {
                        statusOneIv.visibility = View.GONE
                        statusTwoIv.visibility = View.GONE
                    }
                }
                1 -> {
                    holder.apply {
                        statusOneIv.visibility = View.VISIBLE
                        statusOneIv.setBackgroundResource(R.drawable.home_lock1_list)
                        statusTwoIv.visibility = View.GONE
                    }
                }
                2 -> {
                    holder.apply {
                        statusOneIv.visibility = View.VISIBLE
                        statusOneIv.setBackgroundResource(R.drawable.home_lock1_list)
                        statusTwoIv.visibility = View.VISIBLE
                        statusTwoIv.setBackgroundResource(R.drawable.home_lock2_list)
                    }
                }
            }

            holder.statusOneIv.setOnClickListener {
                val device = deviceInfo
                // 显示门锁控制界面
                val camera = device.cameras[0] as CameraInfoEx
                // Both icons send the same first camera; only the index, 0 here and 1 below, tells
                // which lock was tapped.
                clickListener.onCameraItemClick(0, device, camera)

            }
            holder.statusTwoIv.setOnClickListener {
                // 显示门锁控制界面
                val device = deviceInfo
                // 显示门锁控制界面
                val camera = device.cameras[0] as CameraInfoEx
                clickListener.onCameraItemClick(1, device, camera)

            }
        }

        // Online rows hide the mask. Offline rows show it, and a tap on it is routed to
        // onAddClick.
        if (deviceInfo.isDeviceOnline) {
            holder.disableMaskLayout?.visibility = View.GONE
        } else {
            holder.disableMaskLayout?.visibility = View.VISIBLE
            holder.disableMaskLayout?.setOnClickListener {
                clickListener.onAddClick()
            }
        }

        // Opening the swipe reports the device to onDeviceDelete; closing only logs an
        // AppBtnEvent.
        holder.swipeCameraListItem.addListener(object :SwipeDragLayout.SwipeListener{
            override fun onClosed() {
                YsLog.log(AppBtnEvent(100018))
            }

            override fun onOpened() {
                clickListener.onDeviceDelete(deviceInfo)
            }

        })
    }
}
