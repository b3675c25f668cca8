/*
 * Binds one channel row of the home line list, on top of the base row bind. The camera icon is
 * chosen from online, upgradable and shared state, and the row background is tinted by whether the
 * home line listener reports the camera visible. Zero, one or two unlock buttons are then shown.
 * Each unlock button passes its index (0 or 1), with the device and camera, to
 * clickListener.onCameraItemClick. Both lock buttons are hidden at the start of each bind, so a
 * recycled holder never keeps buttons from an earlier row.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineChannelViewHolder
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseLineChannelViewManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.datasource.IHomeLineItemListener
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

class HomeLineChannelViewManager(private val homeLineItemListener: IHomeLineItemListener, clickListener: ICameraListItemClickListener) :
    BaseLineChannelViewManager(clickListener){
    override fun getLayoutId(): Int = R.layout.line_adapter_channel_home_item

    override fun createViewHolder(view: View): BaseLineChannelViewHolder {
        return BaseLineChannelViewHolder(view)
    }

    override fun bindChildView(
        holder: BaseLineChannelViewHolder,
        info: ChannelDeviceInfo,
        context: Context,
        selected: Boolean,
        position: Int
    ) {
        // The base bind runs first, so every view set below overrides what it set for this holder.
        super.bindChildView(holder, info, context, selected, position)
        val cameraInfo = info.cameraInfo
        val deviceInfo = info.deviceInfo
        // With no child layout the bind stops here, leaving the icon, the lock buttons and the
        // background as the base bind or an earlier row left them.
        if(holder.childLayout == null){
            return
        }
        // Only a camera that is online on an upgradable device gets the normal icons; offline or
        // not upgradable both fall to the offline icons, and shared cameras take the _zero
        // variants in either case.
        if(cameraInfo.isOnline && deviceInfo.isUpgradable) {
            if (cameraInfo.isShared) {
                holder.deviceImageView.setBackgroundResource(R.drawable.new_home_camera_zero)
            } else {
                holder.deviceImageView.setBackgroundResource(R.drawable.new_home_camera)
            }
        } else {
            if(cameraInfo.isShared) {
                holder.deviceImageView.setBackgroundResource(R.drawable.new_home_camera_zero_offline)
            } else {
                holder.deviceImageView.setBackgroundResource(R.drawable.new_home_camera_offline)
            }
        }
        // Hiding both first means every path below that shows nothing leaves them hidden: device
        // or camera not the Ex types, no unlock support, or a device that is not upgradable.
        val lock1Button = holder.lock1Btn
        lock1Button.visibility = View.GONE
        val lock2Button = holder.lock2Btn
        lock2Button.visibility = View.GONE
        // The color is read again on every bind, so a change reported by isCameraVisible shows up
        // the next time the row is bound.
        if (homeLineItemListener.isCameraVisible(cameraInfo)) {
            holder.childLayout.setBackgroundColor(context.resources.getColor(R.color.c9))
        } else {
            holder.childLayout.setBackgroundColor(context.resources.getColor(R.color.c6))
        }

        //开门锁按钮 如果是未被分享或者有开门权限
        if (deviceInfo is DeviceInfoEx && cameraInfo is CameraInfoEx) {
            //设备支持开门锁
            if (deviceInfo.deviceSupport.supportUnLock == 1
                && deviceInfo.isUpgradable) {
                // Unlock is offered to the owner of a device that is not subscribed, and to a
                // subscriber only when the share permission's unlock value is exactly 1.
                if (!deviceInfo.isSubscribed ||
                    deviceInfo.isSubscribed && cameraInfo.sharePermission.getUnlockPermission() == 1) {
                    val lockNumber: Int
                    // Other models pass 0 here; if that value comes back, the when below takes its
                    // else branch and shows no button.
                    if (deviceInfo.extInfo.deviceModel == DeviceModel.VIS) {//对于可视对讲的lockCount默认为1
                        lockNumber = cameraInfo.getLockCountOr(1)
                    } else {
                        lockNumber = cameraInfo.getLockCountOr(0)
                    }

                    // Any count other than 1 or 2 hides both buttons, for example 0 or 3.
                    when (lockNumber) {
                        1 -> {//单触点
                            lock1Button.visibility = View.VISIBLE
                            // The first lock always reports index 0, in both the one-lock and the
                            // two-lock case.
                            lock1Button.setOnClickListener { v ->
                                clickListener.onCameraItemClick(0,
                                    deviceInfo,
                                    cameraInfo)
                            }
                            lock2Button.visibility = View.GONE
                        }
                        2 -> {//双触点
                            // The second lock reports index 1, so the listener can tell which
                            // relay to open.
                            lock2Button.setOnClickListener { v ->
                                clickListener.onCameraItemClick(1,
                                    deviceInfo,
                                    cameraInfo)
                            }
                            lock1Button.setOnClickListener { v ->
                                clickListener.onCameraItemClick(0,
                                    deviceInfo,
                                    cameraInfo)
                            }
                            lock1Button.visibility = View.VISIBLE
                            lock2Button.visibility = View.VISIBLE
                        }
                        else -> {
                            lock1Button.visibility = View.GONE
                            lock2Button.visibility = View.GONE
                        }//无锁
                    }
                } else {
                    // A subscriber without unlock permission gets no buttons, even when the device
                    // supports unlocking.
                    lock1Button.visibility = View.GONE
                    lock2Button.visibility = View.GONE
                }
            }
        }
    }
}
